package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class SettingsButton extends AppCompatImageButton {

	/**
	 * Creates a Reddit-style ImageButton for settings screens.
	 * @param context Context
	 * @param attrs Styleable XML attributes
	 */
	public SettingsButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAppearance();
	}

	/**
	 * Applies default styles.
	 */
	private void initAppearance() {
		// The transparent background replaces the default button background.
		setBackgroundColor(Color.TRANSPARENT);
		// Not clickable, so touches on this view are left to its parent.
		setClickable(false);
	}

	/**
	 * Sets the color filter.
	 * @param color Color int to apply
	 */
	public void setIconColor(int color) {
		// Unlike the other buttons, this bypasses ColorFilterCache. ImageView applies the color
		// with SRC_ATOP.
		setColorFilter(color);
	}
}
