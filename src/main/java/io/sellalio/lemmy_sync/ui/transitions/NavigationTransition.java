/*
 * Animates the tint of a view's background between the status bar color and an image's dominant
 * color during an activity transition. The constructor fixes both colors and the required mode
 * from XML, and turns the transition off when the device uses gesture navigation. createAnimator
 * builds an ARGB animator from start to end for MODE_IN, or the reverse for MODE_OUT. On each
 * frame, applyTint applies the current color to the start view's background.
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
import app.util.NavBarUtils;
import app.util.ThemeUtils;

import app.image.AttrIds;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.media.SingleImageActivity;

import app.util2.LogUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NavigationTransition extends Transition {
    private int mode;
    /**
     * Holds the status bar color read at construction, or transparent when that color reads as -1.
     */
    private int startColor;
    /**
     * Set from the dominant color only when the host is a SingleImageActivity; otherwise it keeps
     * the default 0, a fully transparent color.
     */
    private int endColor;
    /**
     * Set when gesture navigation is in use; while true, isTransitionRequired returns false, so no
     * animator is created.
     */
    boolean animationsDisabled;

    public NavigationTransition(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        startColor = ThemeUtils.getStatusBarColor() == -1 ? Color.TRANSPARENT : ThemeUtils.getStatusBarColor();
        BaseActivity baseActivity = ContextUtils.getBaseActivity(context);
        if (baseActivity instanceof SingleImageActivity) {
            endColor = ((SingleImageActivity) baseActivity).getDominantColor();
        }
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.navigationStyleable);
        int mode = typedArray.getInt(AttrIds.navigationModeAttr, 0);
        typedArray.recycle();

        // An absent attribute reads back as the default 0 and is rejected here.
        if (mode == 0) {
            throw new IllegalArgumentException("No mode was specified");
        }

        setMode(mode);

        LogUtils.logDebugTagged("Transition", "CREATED NAVIGATION TRANSITION: " + mode);
        animationsDisabled = NavBarUtils.hasGestureNavigation(context);
    }

    public void setMode(final int mode) {
        if (!(mode == Visibility.MODE_IN || mode == Visibility.MODE_OUT)) {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT flags are allowed");
        }
        this.mode = mode;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {}

    @Override
    public void captureEndValues(TransitionValues transitionValues) {

    }

    /**
     * Tints the background drawable of the captured view with the frame's color, so the view must
     * have a background.
     */
    private static void applyTint(TransitionValues values, final ValueAnimator animator) {
        final int value = (int) animator.getAnimatedValue();
        values.view.getBackground().setTint(value);
    }

    @Override
    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        return !animationsDisabled;
    }

    /**
     * Used to create Animation.
     */
    @Override
    public Animator createAnimator(final ViewGroup sceneRoot, final TransitionValues startValues, TransitionValues endValues) {
        LogUtils.logDebugTagged("Transition", "Create animator: " + this.mode);
        ValueAnimator animator;
        switch (this.mode) {
            case Visibility.MODE_IN:
                animator = ValueAnimator.ofArgb(startColor, endColor);
                break;
            case Visibility.MODE_OUT:
                // MODE_OUT runs the same color pair backwards, so an exit undoes the color change
                // of an entry.
                animator = ValueAnimator.ofArgb(endColor, startColor);
                break;
            default:
                throw new RuntimeException("Unsupported transition mode");
        }

        animator.addUpdateListener((final ValueAnimator animation) -> {
            // The view comes from startValues; the capture methods store nothing, so only its view
            // field is used.
            applyTint(startValues, animation);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                LogUtils.logDebugTagged("Transition", "Animation ended!!");
                // Listeners are removed once the animation ends, so the animator keeps no
                // callbacks after the transition.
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
