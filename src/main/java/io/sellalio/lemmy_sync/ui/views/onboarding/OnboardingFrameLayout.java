/*
 * Frame with 12 dp rounded corners, clipped to that outline and filled with the MonetColors
 * highlight color, which is reapplied on onStateChanged. It can also take every touch away from
 * its children.
 */
package io.sellalio.lemmy_sync.ui.views.onboarding;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import app.util.DensityUtils;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class OnboardingFrameLayout extends FrameLayout implements VideoStateListener {
    /**
     * When true, onInterceptTouchEvent claims every event, so child views receive none and this
     * layout's own onTouchEvent gets them instead; it is package-private and starts as false.
     */
    boolean interceptTouches = false;

    public OnboardingFrameLayout(Context context) {
        super(context);
        initView();
    }

    public OnboardingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = 0;
                int top = 0;
                int right = view.getWidth();
                int bottom = view.getHeight();
                outline.setRoundRect(left, top, right, bottom, DensityUtils.dp(12));
            }
        });
        setClipToOutline(true);

        applyBackground();
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.getHighlightColor());
    }


    @Override
    public void onStateChanged() {
        applyBackground();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(interceptTouches){
            return true;
        }
        // Otherwise FrameLayout's default interception applies and the children handle touches as
        // usual.
        return super.onInterceptTouchEvent(ev);
    }
}
