/*
 * Fades the background of a transitioning view either in to a solid color or out to nothing. The
 * constructor picks the target color, which is the image's dominant color inside a
 * SingleImageActivity and black elsewhere, and reads the required mode from XML.
 * captureStartValues records the background's alpha before the transition. createAnimator then
 * either animates the background color from transparent to the target (MODE_IN) or animates the
 * recorded alpha down to 0 (MODE_OUT).
 */
package io.sellalio.lemmy_sync.ui.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.AttributeSet;
import android.view.ViewGroup;

import app.util.ContextUtils;

import app.image.AttrIds;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.media.SingleImageActivity;

import app.util2.LogUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WindowTransition extends Transition {
    /**
     * Target color for MODE_IN, fixed at construction.
     */
    int backgroundColor;
    private int mode;
    /**
     * Alpha from the most recent captureStartValues call; it keeps its previous value, 0 at first,
     * when that call throws.
     */
    private int startAlpha;

    public WindowTransition(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LogUtils.logDebug("DOM COLOR STARTING TRANSITION");
        BaseActivity baseActivity = ContextUtils.getBaseActivity(context);
        if (baseActivity instanceof SingleImageActivity) {
            this.backgroundColor = ((SingleImageActivity) baseActivity).getDominantColor();
        } else {
            this.backgroundColor = Color.BLACK;
        }
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.windowStyleable);
        int mode = typedArray.getInt(AttrIds.windowModeAttr, 0);
        typedArray.recycle();

        if (mode == 0) {
            throw new IllegalArgumentException("No mode was specified");
        }

        setMode(mode);

        LogUtils.logDebugTagged("Transition", "CREATED NAVIGATION TRANSITION: " + mode);
    }

    public void setMode(final int mode) {
        if (!(mode == Visibility.MODE_IN || mode == Visibility.MODE_OUT)) {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT flags are allowed");
        }
        this.mode = mode;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        try {
            // Any exception here, such as one from a view with no background, is ignored and
            // leaves startAlpha unchanged.
            this.startAlpha = transitionValues.view.getBackground().getAlpha();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {

    }

    @Override
    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        // Always true, so createAnimator runs even though no end values are captured.
        return true;
    }

    /**
     * Used to create Animation.
     */
    @Override
    public Animator createAnimator(final ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        final TransitionValues values = startValues;

        int backgroundColor = this.backgroundColor;
        ValueAnimator animator;
        switch (this.mode) {
            case Visibility.MODE_IN:
                // In MODE_IN, setBackgroundColor sets the view's background to each frame's color,
                // which ofArgb blends from transparent to the target.
                animator = ValueAnimator.ofArgb(Color.TRANSPARENT, backgroundColor);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        final int value = (int) animation.getAnimatedValue();
                        values.view.setBackgroundColor(value);
                    }
                });
                break;
            case Visibility.MODE_OUT:
                // In MODE_OUT, the alpha runs from the captured value to 0 within the 0 to 255
                // drawable range; for example, a fully opaque background goes from 255 down to 0.
                animator = ValueAnimator.ofInt(startAlpha, 0);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        // A failure on one frame, such as a missing background, is logged and only
                        // that frame is skipped, so the animation keeps running.
                        try {
                            final int value = (int) animation.getAnimatedValue();
                            values.view.getBackground().setAlpha(value);
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                });
                break;
            default:
                throw new RuntimeException("Unsupported transition mode");
        }

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                LogUtils.logDebugTagged("Transition", "Animation ended!!");
                // Listeners are removed after the end, so the finished animator keeps no
                // callbacks.
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                LogUtils.logDebugTagged("Transition", "Animation started!!");
            }
        });

        return animator;
    }
}
