/*
 * Onboarding text button with a rounded outline of 32 dp corner radius, clipped so that the
 * background and the press foreground stay inside it. Its colors come from MonetColors, a
 * highlight background with link-colored text, and are reapplied on onStateChanged.
 */
package io.sellalio.lemmy_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.DensityUtils;

import app.ui.common.MonetColors;

import app.util2.DrawableUtils;

import app.video.VideoStateListener;

public class OnboardingBackButton extends AppCompatTextView implements VideoStateListener {

    public OnboardingBackButton(Context context, AttributeSet attrs) {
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
        setBackgroundColor(MonetColors.getHighlightColor());
        setTextColor(MonetColors.getLinkColor());
        // The selectable background is set as the foreground, so the press feedback draws over the
        // colored background.
        setForeground(DrawableUtils.defaultSelectableBackground());
    }
}
