/*
 * The countdown runs through the view's message queue. startCountdown shows the seconds left and
 * posts a CountdownTask one second later; that task calls tick with one second less, and tick
 * starts the next step. pendingCountdown holds the latest task. cancelCountdown flags that task
 * inactive and removes it from the queue, and detaching, dismissing, hiding, restarting and
 * tapping the action all cancel. showAnimated and hideAnimated grow and shrink the banner's height
 * between 0 and 48 dp while fading its children.
 */
package io.sellalio.lemmy_sync.ui.views.comments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;

import app.util2.ResourceText;
import app.model2.ForceRefreshEvent;
import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.support.DefaultInstanceHolder;
import app.util.DensityUtils;

import com.google.android.material.internal.ViewUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

/**
 * Banner that counts down once per second and posts a ForceRefreshEvent when the count reaches zero or
 * the action is tapped. It starts out GONE.
 */
public class SportsButton
    extends FrameLayout {

    TextView actionView;
    RelativeLayout container;
    TextView dismissView;
    TextView messageView;
    private CountdownTask pendingCountdown;

    public SportsButton(
        Context context,
        AttributeSet attrs
    ) {
        super(
            context,
            attrs
        );
        // The layout is inflated without a parent, so its root's XML layout attributes are not
        // applied, and is then added as this frame's only child.
        addView(
            View.inflate(
                getContext(),
                AppResourceIdsM
                    .sportsButton,
                null
            )
        );

        setVisibility(
            View.GONE
        );
        container =
            findViewById(
                ViewIds
                    .container
            );
        messageView =
            findViewById(
                ViewIds
                    .messageView
            );
        dismissView =
            findViewById(
                ViewIds
                    .dismissView
            );
        // Dismiss stops the countdown before hiding so no step fires on a hidden banner; the
        // second cancel inside hideAnimated has no further effect.
        dismissView.setOnClickListener(
            new OnClickListener() {
                @Override public void onClick(
                    View view
                ) {
                    cancelCountdown();
                    hideAnimated();
                }
            }
        );
        actionView =
            findViewById(
                ViewIds
                    .actionView
            );
        actionView.setOnClickListener(
            new OnClickListener() {
                @Override public void onClick(
                    View view
                ) {
                    // The action refreshes at once: the countdown stops, the banner switches to
                    // idle with the action disabled, and then ForceRefreshEvent is posted.
                    cancelCountdown();
                    setIdleState();
                    DefaultInstanceHolder
                        .getInstance()
                        .post(
                            new ForceRefreshEvent()
                        );
                }
            }
        );
        // Material's ViewUtils calls applyBottomInset whenever window insets are dispatched, so
        // the bottom margin tracks the bottom system inset.
        ViewUtils.doOnApplyWindowInsets(
            this,
            (
                view,
                insets,
                padding
            ) ->
            applyBottomInset(
                view,
                insets,
                padding
            )
        );
    }

    /**
     * Entry point used by CountdownTask, which holds a reference to the outer instance.
     */
    static void tick(
        SportsButton btn,
        int secondsLeft
    ) {
        btn.startCountdown(
            secondsLeft
        );
    }

    /**
     * Only exactly 0 ends the countdown. Starting with 3, the banner shows 3, then 2 a second
     * later, then 1, and at 0 it goes idle and posts ForceRefreshEvent, about three seconds after
     * the start. Starting at 0 refreshes immediately. Any older task is cancelled before the new
     * one is posted, so only one chain of steps runs.
     */
    private void startCountdown(int seconds) {
        if (
            seconds == 0
        ) {
            setIdleState();
            DefaultInstanceHolder
                .getInstance()
                .post(
                    new ForceRefreshEvent()
                );
        } else {
            setCountdownState(
                seconds
            );
            if (
                pendingCountdown !=
                    null
            ) {
                pendingCountdown.cancel();
            }
            postDelayed(
                (pendingCountdown =
                    new CountdownTask(
                        seconds
                    )),
                1000L
            );
        }
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws. The bottom
     * margin is set to the bottom system-window inset, and the insets are returned unconsumed for
     * other views.
     */
    private static WindowInsetsCompat applyBottomInset(
        View view,
        WindowInsetsCompat insets,
        ViewUtils.RelativePadding padding
    ) {
        (
            (RelativeLayout.LayoutParams) view.getLayoutParams()
        ).bottomMargin =
            insets.getSystemWindowInsetBottom();
        return insets;
    }

    /**
     * The active flag covers a task already taken off the queue, and removeCallbacks drops one
     * still waiting. If no task was ever started, this does nothing.
     */
    public void cancelCountdown() {
        if (
            pendingCountdown !=
                null
        ) {
            pendingCountdown.cancel();
            removeCallbacks(
                pendingCountdown
            );
        }
    }

    public void hideAnimated() {
        cancelCountdown();
        // Children turn transparent at once, so their content is hidden while the height shrinks.
        for (
            int i = 0;
            i <
                container.getChildCount();
            i++
        ) {
            container
                .getChildAt(
                    i
                )
                .setAlpha(
                    0F
                );
        }
        // Shrinks from the current height to 0 over 220 ms by writing each animated value into the
        // layout height and requesting a layout. At the end the view becomes GONE and its
        // listeners are removed.
        ValueAnimator
            hideAnimation =
            ValueAnimator.ofFloat(
                getHeight(),
                0F
            );
        hideAnimation.setDuration(
            220L
        );
        hideAnimation.addListener(
            new Animator.AnimatorListener() {
                @Override public void onAnimationCancel(
                    Animator animation
                ) {}

                @Override public void onAnimationEnd(
                    Animator animation
                ) {
                    setVisibility(
                        View.GONE
                    );
                    animation.removeListener(
                        this
                    );
                    animation.removeAllListeners();
                }

                @Override public void onAnimationRepeat(
                    Animator animation
                ) {}

                @Override public void onAnimationStart(
                    Animator animation
                ) {}
            }
        );
        hideAnimation.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(
                    ValueAnimator animation
                ) {
                    float value =
                        (float)
                            animation.getAnimatedValue();
                    getLayoutParams().height =
                        (int) value;
                    requestLayout();
                }
            }
        );
        hideAnimation.start();
    }

    /**
     * Idle state: fixed idle text, with the action disabled and dimmed to 25% opacity.
     * setCountdownState undoes this.
     */
    public void setIdleState() {
        messageView.setText(
            ResourceIdsOne.idleLabel
        );
        actionView.setEnabled(
            false
        );
        actionView.setAlpha(
            0.25F
        );
    }

    /**
     * Formats the countdown label with secondsLeft and re-enables the action at full opacity.
     */
    public void setCountdownState(
        int secondsLeft
    ) {
        messageView.setText(
            ResourceText
                .format(
                    ResourceIdsOne.countdownLabel,
                    secondsLeft
                )
        );
        actionView.setEnabled(
            true
        );
        actionView.setAlpha(
            1F
        );
    }

    /**
     * Height starts at 0 and children at alpha 0. The height grows to 48 dp over 220 ms, and after
     * that each child fades in over another 220 ms.
     */
    public void showAnimated() {
        setVisibility(
            View.VISIBLE
        );
        float targetHeight =
            DensityUtils.dpToPxFloat(
                48
            );
        getLayoutParams().height =
            0;
        requestLayout();
        for (
            int i = 0;
            i <
                container.getChildCount();
            i++
        ) {
            container
                .getChildAt(
                    i
                )
                .setAlpha(
                    0F
                );
        }
        ValueAnimator
            showAnimation =
            ValueAnimator.ofFloat(
                0F,
                targetHeight
            );
        showAnimation.setDuration(
            220L
        );
        showAnimation.addListener(
            new Animator.AnimatorListener() {
                @Override public void onAnimationCancel(
                    Animator animation
                ) {}

                @Override public void onAnimationEnd(
                    Animator animation
                ) {
                    // Fading starts only once the height animation ends, so the content appears in
                    // a banner already at full height.
                    for (
                        int i = 0;
                        i <
                            container.getChildCount();
                        i++
                    ) {
                        View child =
                            container.getChildAt(
                                i
                            );
                        child
                            .animate()
                            .setDuration(
                                220L
                            )
                            .alpha(
                                1F
                            );
                    }
                    animation.removeListener(
                        this
                    );
                    animation.removeAllListeners();
                }

                @Override public void onAnimationRepeat(
                    Animator animation
                ) {}

                @Override public void onAnimationStart(
                    Animator animation
                ) {}
            }
        );
        showAnimation.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(
                    ValueAnimator animation
                ) {
                    float value =
                        (float)
                            animation.getAnimatedValue();
                    getLayoutParams().height =
                        (int) value;
                    requestLayout();
                }
            }
        );
        showAnimation.start();
    }

    /**
     * Starts from the commentAutoRefreshValue setting after dropping any running countdown, so
     * repeated calls never stack tasks.
     */
    public void restartCountdown() {
        cancelCountdown();
        startCountdown(
            SettingsSingleton
                .getSettings()
                .commentAutoRefreshValue
        );
    }

    /**
     * Removes the queued step so no countdown update or refresh event fires for a detached view.
     */
    @Override protected void onDetachedFromWindow() {
        cancelCountdown();
        super.onDetachedFromWindow();
    }

    /**
     * One countdown step, posted once; it either runs after its one-second delay or is cancelled
     * first.
     */
    class CountdownTask
        implements Runnable {

        private int secondsLeft;
        private boolean active;

        public CountdownTask(
            int secondsLeft
        ) {
            this.secondsLeft =
                secondsLeft;
            active = true;
        }

        public void cancel() {
            active = false;
        }

        @Override public void run() {
            if (
                !active
            ) {
                return;
            }
            // Passes one second less, so a task created with 1 leads to tick(0) and the refresh.
            tick(
                SportsButton.this,
                secondsLeft - 1
            );
        }
    }
}
