/*
 * Wraps an indeterminate Material LinearProgressIndicator in a FrameLayout. It colors the
 * indicator with three blends of the link and accent colors, recomputed when onStateChanged is
 * called.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

import app.util2.ColorUtils;

import app.util.NightModeHelper;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.video.VideoStateListener;

public class MonetLinearProgressIndicator extends FrameLayout implements VideoStateListener {

    /**
     * The field initializer runs after the FrameLayout super constructor, so getContext() is
     * already set when the inner indicator is created.
     */
    LinearProgressIndicator progressIndicator = new LinearProgressIndicator(getContext());

    public MonetLinearProgressIndicator(Context context, AttributeSet set) {
        super(context, set);
        applyColors();
        progressIndicator.setIndeterminate(true);
        progressIndicator.setIndeterminateAnimationType(0);
        addView(progressIndicator);
    }

    private void applyColors() {
        int linkColor = MonetColors.getLinkColor();
        int accentColor = MonetColors.getPrimaryAccentColor();
        // The first indicator color is the plain link color by day and a 0.8 blend with the accent
        // at night. The second and third are fixed 0.6 and 0.4 blends, all passed to the
        // indeterminate indicator.
        int trackColor = NightModeHelper.isNightModeOn()
                ? ColorUtils.blend(linkColor, accentColor, 0.8f)
                : linkColor;
        progressIndicator.setIndicatorColor(
                trackColor,
                ColorUtils.blend(linkColor, accentColor, 0.6f),
                ColorUtils.blend(linkColor, accentColor, 0.4f)
        );
    }

    @Override
    public void onStateChanged() {
        applyColors();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
    }
}
