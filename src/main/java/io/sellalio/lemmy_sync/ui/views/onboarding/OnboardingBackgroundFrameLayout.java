/*
 * Frame with 32 dp rounded corners that clips its children to that shape and fills with the
 * MonetColors on-primary color, set at construction and again on onStateChanged.
 */
package io.sellalio.lemmy_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import app.util.DensityUtils;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class OnboardingBackgroundFrameLayout extends FrameLayout implements VideoStateListener {
    public OnboardingBackgroundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                int bottom = view.getHeight();
                // The outline spans the whole view, from 0,0 to its width and height; with
                // clipping on, any child drawn past a corner is cut off.
                outline.setRoundRect(left, top, right, bottom, DensityUtils.dp(32));
            }
        });
        setClipToOutline(true);

        applyBackground();
    }

    private void applyBackground() {
        // Called from both initView and onStateChanged, so a theme change repaints only the fill
        // and leaves the outline as it is.
        setBackgroundColor(MonetColors.getOnPrimaryColor());
    }

    @Override
    public void onStateChanged() {
        applyBackground();
    }
}
