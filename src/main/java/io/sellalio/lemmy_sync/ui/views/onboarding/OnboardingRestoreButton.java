/*
 * Onboarding text button with 32 dp rounded corners clipped to the outline. It is filled with the
 * MonetColors button color, its text uses the contrast tone, and it has a tinted selectable
 * foreground and a cached typeface. All of this is reapplied on onStateChanged.
 */
package io.sellalio.lemmy_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.util.DensityUtils;
import app.util.TypefaceCache;
import app.util.NightModeHelper;

import app.ui.common.MonetColors;

import app.util2.DrawableUtils;

import app.video.VideoStateListener;

public class OnboardingRestoreButton extends androidx.appcompat.widget.AppCompatTextView implements VideoStateListener {

    public OnboardingRestoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                int bottom = view.getHeight();
                outline.setRoundRect(left, top, right, bottom, DensityUtils.dp(32));
            }
        });
        setClipToOutline(true);
        applyTheme();
    }

    @Override
    public void onStateChanged() {
        applyTheme();
    }

    public void applyTheme() {
        int bkColor = MonetColors.getButtonColor();
        int foreColor = MonetColors.getContrastTone();

        setBackgroundColor(bkColor);
        setTextColor(foreColor);
        // The press overlay is white with alpha 0x11 in night mode and 0x33 otherwise, chosen from
        // the night mode state at the moment applyTheme runs.
        setForeground(DrawableUtils.selectableBackgroundWithTint(NightModeHelper.isNightModeOn() ? 0x11FFFFFF : 0x33FFFFFF));
        setTypeface(TypefaceCache.getTypeface(11));
    }
}
