package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.NightModeHelper;

import app.color.ColorFilterCache;

public class CustomAppCompatButton extends AppCompatImageView {

	/**
	 * Creates an image view tinted for the current Day/Night mode.
	 * @param context Context
	 * @param attrs Styleable XML attributes
	 */
	public CustomAppCompatButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The tint is chosen once, from the mode at construction. Call applyTheme again to follow
		// a later Day/Night change.
		applyTheme(NightModeHelper.isNightModeOn());
	}

	/**
	 * Applies Day/Night mode theme.
	 * @param isNightModeOn True if dark mode is currently enabled
	 */
	public void applyTheme(boolean isNightModeOn) {
		// Dark mode uses a white filter and light mode a black one.
		setColorFilter(ColorFilterCache.getColorFilter(isNightModeOn ? Color.WHITE : Color.BLACK));
	}
}
