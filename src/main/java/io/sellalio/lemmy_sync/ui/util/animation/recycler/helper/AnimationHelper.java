/*
 * Holds two groups of static helpers. The scale hide and reveal methods shrink a view to GONE or
 * grow it from GONE, first cancelling any earlier view animation and honouring
 * BuildChecks.shouldSkipAnimations. The post action methods share the MODE_ constants. They refuse
 * when logged out or when voting on an archived post, then apply an upvote, downvote or MODE_SAVE
 * action through performPostAction. The animated path first plays a tinted circular reveal and a
 * button pulse, and applies the action only when the reveal ends.
 */
package io.sellalio.lemmy_sync.ui.util.animation.recycler.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;

import app.util.DensityUtils;
import app.util.NetworkUtils;

import app.db.entity.Thing;

import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;

import app.color.ColorFilterCache;

import app.util2.BuildChecks;
import app.util2.LogUtils;

import app.format.PostHider;
import app.format.VoteUpdater;

public final class AnimationHelper {
    /**
     * Mode values accepted by the action methods. getModeColor throws for any other value, while
     * performPostAction ignores it.
     */
    public static final int MODE_UPVOTE = 0;
    public static final int MODE_DOWNVOTE = 1;
    public static final int MODE_SAVE = 2;

    /**
     * Called only when a hide or reveal runs to its end, not when it is cancelled or skipped.
     */
    public interface OnAlphaAnimationListener {
        void onAnimationEnd();
    }

    public static void startAlphaHide(final View view) {
        startAlphaHide(view, null);
    }

    public static void startAlphaReveal(final View view) {
        startAlphaReveal(view, null);
    }

    public static void startAlphaHide(final View view, final OnAlphaAnimationListener listener) {
        // Stops any running hide or reveal, so two scale animations never run on the view at once.
        if(view.animate() != null) {
            view.animate().cancel();
        }
        // When animations are skipped, the view is hidden at once and the listener is not called.
        if(BuildChecks.shouldSkipAnimations()) {
            view.setVisibility(View.GONE);
            return;
        }
        // Views already INVISIBLE or GONE are left as they are, and no listener call is made.
        if(view.getVisibility() == View.VISIBLE) {
            // Scale is reset to 1 so the 120 ms shrink starts from full size, even after an
            // interrupted reveal.
            view.setScaleX(1f);
            view.setScaleY(1f);
            final ViewPropertyAnimator propertyAnimator = view.animate().scaleX(0f).scaleY(0f).setDuration(120);
            propertyAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    view.setVisibility(View.GONE);
                    propertyAnimator.setListener(null);
                    animator.removeListener(this);
                    animator.removeAllListeners();
                    if(listener != null) {
                        listener.onAnimationEnd();
                    }
                }
                @Override
                public void onAnimationCancel(final Animator animator) {
                    // On cancel, the view is forced to the fully hidden end state so it never
                    // stays half-shrunk.
                    view.setScaleX(0f);
                    view.setScaleY(0f);
                    view.setVisibility(View.GONE);
                    propertyAnimator.setListener(null);
                    animator.removeListener(this);
                    animator.removeAllListeners();
                }
            });
            propertyAnimator.withLayer();
            propertyAnimator.start();
        }
    }

    public static void startAlphaReveal(final View view, final OnAlphaAnimationListener listener) {
        if(view.animate() != null) {
            view.animate().cancel();
        }
        if(BuildChecks.shouldSkipAnimations()) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        // Only GONE views are revealed. VISIBLE or INVISIBLE views keep their state, and the
        // listener is not called.
        if(view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            // Scale is zeroed after the view is made visible, so it grows from nothing instead of
            // flashing at full size.
            view.setScaleX(0f);
            view.setScaleY(0f);
            final ViewPropertyAnimator propertyAnimator = view.animate().scaleX(1f).scaleY(1f).setDuration(120);
            propertyAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    LogUtils.logDebug("Animation ended");
                    LogUtils.logDebug("ScaleX: " + view.getScaleX());
                    LogUtils.logDebug("ScaleY: " + view.getScaleY());
                    propertyAnimator.setListener(null);
                    animator.removeListener(this);
                    animator.removeAllListeners();
                    if(listener != null) {
                        listener.onAnimationEnd();
                    }
                }
                @Override
                public void onAnimationCancel(final Animator animator) {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                    propertyAnimator.setListener(null);
                    animator.removeListener(this);
                    animator.removeAllListeners();
                }
            });
            propertyAnimator.withLayer();
            propertyAnimator.start();
        }
    }

    private AnimationHelper() {}


    /**
     * Applies the action with no checks. It is called from the reveal's end handler.
     */
    static void runPostAction(final Context context, final Thing post, final int mode) {
        AnimationHelper.performPostAction(context, post, mode);
    }

    private static boolean canPerformPostAction(final Context context) {
        return AccountSingleton.getInstance().isLoggedIn();
    }

    private static int getModeColor(final int mode) {
        if (mode == AnimationHelper.MODE_UPVOTE) {
            return MonetColors.getUpvoteColor();
        } else if (mode == AnimationHelper.MODE_DOWNVOTE) {
            return MonetColors.getDownvoteColor();
        } else if (mode == AnimationHelper.MODE_SAVE) {
            // A fixed color constant for MODE_SAVE, where the vote modes take their colors from
            // MonetColors.
            return 0xFFEBCA3F;
        } else {
            throw new RuntimeException("Unsupported mode");
        }
    }

    /**
     * Applies an action with no animation. Unlike performAnimatedPostAction, it does not check
     * network connectivity.
     */
    public static void performAction(final Context context, final Thing post, final int mode) {
        if(!AnimationHelper.canPerformPostAction(context)) {
            ToastUtils.showToast(ResourceIdsOne.ERROR_ACTION_UNAVAILABLE);

        } else if(post.isArchived() && mode != MODE_SAVE) {
            // Archived posts still allow MODE_SAVE, so only votes are refused here.
            ToastUtils.showToast(ResourceIdsOne.ERROR_ARCHIVED_POST);

        } else {
            AnimationHelper.performPostAction(context, post, mode);

        }
    }

    public static void performAnimatedPostAction(final Context context, final Thing post, final int mode, final View expandLayer, final ImageButton button) {
        if (!AnimationHelper.canPerformPostAction(context)) {
            ToastUtils.showToast(ResourceIdsOne.ERROR_ACTION_UNAVAILABLE);

        } else if (post.isArchived() && mode != MODE_SAVE) {
            ToastUtils.showToast(ResourceIdsOne.ERROR_ARCHIVED_POST);

        } else if (!NetworkUtils.isConnectedToNetwork(context)) {
            ToastUtils.showToast(ResourceIdsOne.ERROR_ACTION_UNAVAILABLE);

        } else {
            final int actualMode;

            // actualMode only picks the animation direction. It is 0 when the post already has
            // this vote or save state, so the reveal shrinks, and 1 otherwise, so it grows. The
            // same mode is passed to the action either way.
            if ((mode == MODE_UPVOTE && post.isUpvoted())
                    || (mode == MODE_DOWNVOTE && post.isDownvoted())
                    || (mode == MODE_SAVE && post.isSaved())) {
                actualMode = 0;

            } else {
                actualMode = 1;

            } // determine mode

            // Animation runs only when a PowerManager is available and reports power save mode
            // off. Otherwise the else branch applies the action with no visual feedback.
            if (context.getSystemService(Context.POWER_SERVICE) != null && context.getSystemService(Context.POWER_SERVICE) instanceof PowerManager && !((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode()) { // Not in battery saver mode
                expandLayer.setBackgroundColor(AnimationHelper.getModeColor(mode));
                button.setColorFilter(ColorFilterCache.getColorFilter(AnimationHelper.getModeColor(mode)));

                // The centre of the button comes from its right and bottom edges. For example,
                // right 200 and width 48 give x 176.
                final int centerX = button.getRight() - (button.getWidth() / 2);
                final int centerY = button.getBottom() - (button.getHeight() / 2);

                final int radius = (int) DensityUtils.dpToPx(48);
                final Animator revealAnimation;
                // Growing from 0 to 48 dp marks a newly applied action, and shrinking from 48 dp
                // to 0 marks one already in place.
                if (actualMode != 0) { // have not performed the action yet
                    revealAnimation = ViewAnimationUtils.createCircularReveal(expandLayer, centerX, centerY, 0, radius);
                } else {
                    revealAnimation = ViewAnimationUtils.createCircularReveal(expandLayer, centerX, centerY, radius, 0);
                }
                revealAnimation.setDuration(350L);
                revealAnimation.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(final Animator animator) {
                        expandLayer.setVisibility(View.VISIBLE);
                        // The button stays disabled during the 350 ms reveal, so taps cannot start
                        // overlapping actions.
                        button.setEnabled(false);
                    }

                    public void onAnimationEnd(final Animator animator) {
                        expandLayer.setVisibility(View.INVISIBLE);
                        button.setEnabled(true);
                        // The action is applied only after the reveal finishes, so it runs about
                        // 350 ms after the tap.
                        AnimationHelper.runPostAction(context, post, mode);
                    }
                });

                final ValueAnimator alphaAnimation = ObjectAnimator.ofFloat(expandLayer, "alpha", new float[]{1f, 0f});
                alphaAnimation.setDuration(350L);
                // When applying, the fade starts 50 ms late and so ends at 400 ms, after the
                // reveal.
                if (actualMode != 0) {
                    alphaAnimation.setStartDelay(50L);
                }

                // With one reverse repeat of 150 ms each, the button grows from its current scale
                // to 1.35 and back, a 300 ms pulse.
                final ObjectAnimator imageButtonFancyScaleXAnimation = ObjectAnimator.ofFloat(button, "scaleX", new float[]{1.35F});
                imageButtonFancyScaleXAnimation.setRepeatCount(1);
                imageButtonFancyScaleXAnimation.setRepeatMode(ValueAnimator.REVERSE);
                imageButtonFancyScaleXAnimation.setDuration(150L);

                final ObjectAnimator imageButtonFancyScaleYAnimation = ObjectAnimator.ofFloat(button, "scaleY", new float[]{1.35F});
                imageButtonFancyScaleYAnimation.setRepeatCount(1);
                imageButtonFancyScaleYAnimation.setRepeatMode(ValueAnimator.REVERSE);
                imageButtonFancyScaleYAnimation.setDuration(150L);

                final AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(imageButtonFancyScaleXAnimation, imageButtonFancyScaleYAnimation, revealAnimation, alphaAnimation);
                animatorSet.start();

            } else { // In battery saver mode or no power service
                AnimationHelper.performPostAction(context, post, mode);

            } // animate

        } // perform action
    }

    private static void performPostAction(final Context context, final Thing post, final int mode) {
        // Votes are sent as +1 or -1. MODE_SAVE goes to PostHider.hidePost, and any other mode
        // does nothing.
        if (mode == MODE_UPVOTE) {
            VoteUpdater.applyVote(context, 0, post, 1);
        } else if (mode == MODE_DOWNVOTE) {
            VoteUpdater.applyVote(context, 0, post, -1);
        } else if (mode == MODE_SAVE) {
            PostHider.hidePost(context, post);
        }
    }
}
