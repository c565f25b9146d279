/*
 * Container holding a dark and a light profile preview, backed by the current highlight color and
 * clipped to rounded corners. refresh reapplies the background and both previews' themes;
 * onStateChanged reapplies only the background.
 */
package io.sellalio.lemmy_sync.ui.views.preferences;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import app.util.DensityUtils;

import app.ui.common.MonetColors;

import app.ui.binding.ThemePreviewBinding;

import app.video.VideoStateListener;

public class ThemePreferencePreview extends FrameLayout implements VideoStateListener {

	public ThemePreferencePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		binding = ThemePreviewBinding.inflate(LayoutInflater.from(getContext()), this, true);
		applyBackground();

		// Clips this container and its children to a 12dp rounded rectangle, sized each time the
		// outline is queried.
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
			}
		});
		setClipToOutline(true);
	}

	ThemePreviewBinding binding;

	private void applyBackground() {
		setBackgroundColor(MonetColors.getHighlightColor());
	}

	public void refresh() {
		applyBackground();
		binding.themePreviewDark.applyTheme();
		binding.themePreviewLight.applyTheme();
	}

	@Override
	public void onStateChanged() {
		applyBackground();
	}

}
