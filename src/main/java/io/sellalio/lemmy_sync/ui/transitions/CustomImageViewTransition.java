/*
 * Animates a color-filter tint on a CustomImageView as it enters or leaves a scene, so dimmed or
 * NSFW images fade their tint in or out. The constructor reads the required mode from XML
 * attributes, checks that it is MODE_IN or MODE_OUT, and notes whether the hosting activity is
 * other than the comments screen. No values are captured. createAnimator decides from the image's
 * flags, the network state and the dimImages setting whether a tint applies. It then builds an
 * ARGB animator that applies a color filter on every frame and drops its listeners on end or
 * cancel.
 */
package io.sellalio.lemmy_sync.ui.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.util.NetworkUtils;

import app.color.ColorFilterCache;

import app.image.AttrIds;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

import app.util2.LogUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CustomImageViewTransition extends Transition {
    /**
     * Holds Visibility.MODE_IN or Visibility.MODE_OUT once constructed, and createAnimator picks
     * the animation direction from it.
     */
    private int mode;
    /**
     * True only when the context is a BaseActivity whose name differs from CommentsActivity's
     * simple name; any other context leaves it false.
     */
    private boolean notCommentsScreen;

    public CustomImageViewTransition(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LogUtils.logDebugTagged("CustomImageViewTransition", "Creating a new alpha transition");
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.customImageViewStyleable);
        int mode = typedArray.getInt(AttrIds.customImageViewModeAttr, 0);
        typedArray.recycle();

        // An absent attribute reads back as the default 0, which is rejected here before setMode
        // applies its own check.
        if (mode == 0) {
            throw new IllegalArgumentException("No mode was specified");
        }

        setMode(mode);

        if (context instanceof BaseActivity) {
            notCommentsScreen = !CommentsActivity.class.getSimpleName().equals(((BaseActivity) context).getActivityName());
        }
    }

    public void setMode(final int mode) {
        if (!(mode == Visibility.MODE_IN || mode == Visibility.MODE_OUT)) {
            throw new IllegalArgumentException("Only MODE_IN and MODE_OUT flags are allowed");
        }
        this.mode = mode;
    }

    @Override
    public void captureStartValues(final TransitionValues transitionValues) {
    }

    @Override
    public void captureEndValues(final TransitionValues transitionValues) {
    }

    @Override
    public boolean isTransitionRequired(TransitionValues startValues, TransitionValues endValues) {
        // Always true, so createAnimator runs even though the capture methods record nothing to
        // compare.
        return true;
    }

    /**
     * Used to create Animation.
     */
    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        View view = startValues.view;

        if (view instanceof CustomImageView) {
            final CustomImageView imageView = (CustomImageView) view;
            // Starts from the view's own dimmed state, which the checks below may override.
            boolean wasViewed = imageView.isDimmed();

            // When leaving any screen other than comments while online, the image is treated as
            // viewed, so its dim tint fades in on the way out.
            if (this.mode == Visibility.MODE_OUT) {
                if (NetworkUtils.isConnectedToNetwork(LemmyApplication.getAppContext()) && notCommentsScreen) {
                    wasViewed = true;
                }
            }

            // Turning off dimImages overrides both earlier cases, so afterwards only the NSFW flag
            // can still produce a tint.
            if (!SettingsSingleton.getSettings().dimImages) {
                wasViewed = false;
            }

            boolean wasNSFW = imageView.isNsfw();
            if (this.mode == Visibility.MODE_IN) {
                if (wasNSFW && imageView.isFilterBypassed()) {
                    wasNSFW = true;
                }
            }

            LogUtils.logDebugTagged("CustomImageViewTransition", "Was viewed: " + wasViewed);
            LogUtils.logDebugTagged("CustomImageViewTransition", "Was NSFW: " + wasNSFW);

            sceneRoot.getContext();
            // For example, in MODE_OUT from the feed, online, with dimImages on and a non-NSFW
            // image, wasViewed is true and wasNSFW is false, so the animator below runs from 0 to
            // this tint.
            int tintColor = CustomImageView.pickTintColor(wasViewed, wasNSFW);

            // With neither flag set there is no tint to animate, and the base transition's
            // createAnimator result is returned instead.
            if (wasViewed || wasNSFW) {
                ValueAnimator animator;
                LogUtils.logDebug("MODE: " + this.mode);
                switch (this.mode) {
                    case Visibility.MODE_IN:
                        // MODE_IN fades an existing tint down to 0 (fully transparent), and
                        // MODE_OUT grows it from 0. ofArgb blends each channel separately.
                        animator = ValueAnimator.ofArgb(tintColor, 0);
                        break;
                    case Visibility.MODE_OUT:
                        animator = ValueAnimator.ofArgb(0, tintColor);
                        break;
                    default:
                        throw new RuntimeException("Unsupported transition mode");
                }

                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        final int value = (int) animation.getAnimatedValue();
                        // Each frame's interpolated color is turned into a filter through
                        // ColorFilterCache and applied to the image.
                        imageView.setColorFilter(ColorFilterCache.getColorFilter(value));
                    }
                });

                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // The animator and the callback's animation argument are the same object.
                        // Clearing its update and lifecycle listeners on cancel as well as on end
                        // drops their references to the image view in both cases.
                        animator.removeAllUpdateListeners();
                        animator.removeAllListeners();
                        animation.removeAllListeners();
                        LogUtils.logDebugTagged("CustomImageViewTransition", "Animation cancelled");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator.removeAllUpdateListeners();
                        animator.removeAllListeners();
                        animation.removeAllListeners();
                        LogUtils.logDebugTagged("CustomImageViewTransition", "Animation ended");
                    }
                });
                return animator;
            }
        }
        return super.createAnimator(sceneRoot, startValues, endValues);
    }
}
