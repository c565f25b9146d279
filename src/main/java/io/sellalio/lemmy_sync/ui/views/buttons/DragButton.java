package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.NightModeHelper;

import app.image.ResourceIds;

public class DragButton extends AppCompatImageView {

	/**
	 * Creates a drag handle view.
	 * @param context Context
	 * @param attrs Styleable XML attributes
	 */
	public DragButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// This is protected and called from the constructor, so an override runs before subclass
		// fields are initialized.
		setDefaultIcon();
	}

	/**
	 * Sets the default icon and color.
	 */
	protected void setDefaultIcon() {
		setImageResource(ResourceIds.ic_launcher_drag);
		// This uses an image tint list rather than a color filter. The color is picked once, from
		// the night mode at construction.
		setImageTintList(ColorStateList.valueOf(NightModeHelper.isNightModeOn() ? -8947849 : -2236963));
	}
}
