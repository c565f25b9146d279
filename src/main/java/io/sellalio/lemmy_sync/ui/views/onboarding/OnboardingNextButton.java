/*
 * Onboarding text button with 32 dp rounded corners and clipping. Its background is the link color
 * at half opacity, its text uses the contrast tone, and a selectable foreground gives press
 * feedback; all of these are refreshed on onStateChanged.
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

import androidx.core.graphics.ColorUtils;

import app.util2.DrawableUtils;

import app.video.VideoStateListener;

public class OnboardingNextButton extends AppCompatTextView implements VideoStateListener{

    public OnboardingNextButton(Context context, AttributeSet attrs) {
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
        // An alpha of 127 out of 255 is about 50 percent, so whatever lies behind the button shows
        // through the link color.
        int bkColor = ColorUtils.setAlphaComponent(MonetColors.getLinkColor(), 127);
        int foreColor = MonetColors.getContrastTone();

        setBackgroundColor(bkColor);
        setTextColor(foreColor);
        // The press feedback is a foreground, so it draws above the translucent background color.
        setForeground(DrawableUtils.defaultSelectableBackground());
    }
}
