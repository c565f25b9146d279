/*
 * Coordinator layout for the comments screen that slides the view with id navBar down as content
 * scrolls and snaps it fully shown or hidden when scrolling stops. onStartNestedScroll records the
 * scroll type and stops any running snap. onNestedPreScroll then moves the bar by each scroll
 * delta, and onStopNestedScroll picks a direction and hands it to animateNavBar. The
 * commentNavBarHide setting gates both movement and snapping, the snap setting gates snapping
 * alone, and setNavBarEnabled(false) turns off pre-scroll handling entirely.
 */
package io.sellalio.lemmy_sync.ui.views.comments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import app.image.ViewIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.transparent_status.CustomCoordinatorLayout;

public class CommentsCoordinatorLayout
    extends CustomCoordinatorLayout {

    private ValueAnimator navAnimator;
    private int nestedScrollType;
    private boolean navBarEnabled = true;
    /**
     * Read once at construction, so a later change to the snap setting only affects new instances.
     */
    private boolean snapEnabled =
        SettingsSingleton
            .getSettings()
            .snap;
    View navBar;

    public CommentsCoordinatorLayout(
        Context context,
        AttributeSet attrs
    ) {
        super(
            context, attrs
        );
    }

    /**
     * The animator is created lazily, and its update listener captures the view from the first
     * call, so later calls move that same view. A running animation is cancelled and the new one
     * starts from the current translation, which avoids a jump. Shown means translation 0 and
     * hidden means translation equal to the height.
     */
    private void animateNavBar(
        final View view,
        boolean in
    ) {
        if (navAnimator == null) {
            navAnimator =
                new ValueAnimator();
            navAnimator.setInterpolator(
                new DecelerateInterpolator()
            );
            navAnimator.setDuration(150);
            navAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override public void onAnimationUpdate(
                        ValueAnimator animation
                    ) {
                        view.setTranslationY(
                            (float) animation.getAnimatedValue()
                        );
                    }
                });
        } else {
            navAnimator.cancel();
        }

        float visibleY = in
            ? 0F
            : view.getHeight();
        navAnimator.setFloatValues(
            view.getTranslationY(),
            visibleY
        );
        navAnimator.start();
    }

    @Override public boolean canScrollVertically(
        int direction
    ) {
        return super.canScrollVertically(
            direction
        );
    }

    @Override
    public boolean onStartNestedScroll(
        final View child,
        final View target,
        final int axes,
        int type
    ) {
        // Kept so onStopNestedScroll can tell whether this scroll began as a touch (type 0). A new
        // scroll also cancels any snap in progress, so the finger takes over the bar.
        nestedScrollType = type;

        if (
            navAnimator != null
        ) {
            navAnimator.cancel();
        }
        return super.onStartNestedScroll(
            child, target, axes,
            type
        );
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        navBar = findViewById(
            ViewIds
                .navBar
        );
    }

    @Override public void onStopNestedScroll(
        View target, int type
    ) {
        super.onStopNestedScroll(
            target, type
        );
        if (
            !snapEnabled
        ) {
            return;
        }

        // snap when the scroll began as a touch or a fling has just ended
        boolean shouldSnap =
            nestedScrollType == 0 ||
                type ==
                ViewCompat.TYPE_NON_TOUCH;

        if (
            SettingsSingleton
                .getSettings()
                .commentNavBarHide &&
                shouldSnap
        ) {
            // Snaps to whichever end is closer. With a 56 px bar, a translation of 28 or more
            // hides it and anything less shows it.
            if (
                navBar
                    .getTranslationY() >=
                    navBar.getHeight() *
                        0.5F
            ) {
                animateNavBar(
                    navBar,
                    false
                );
            } else {
                animateNavBar(
                    navBar,
                    true
                );
            }
        }
    }

    public boolean isNavBarEnabled() {
        return navBarEnabled;
    }

    @Override
    public void onNestedPreScroll(
        View target,
        int dx,
        int dy,
        int[] consumed,
        int type
    ) {
        // Returning early skips super as well, so the coordinator's own pre-scroll handling also
        // stops while the bar is disabled.
        if (
            !isNavBarEnabled()
        ) {
            return;
        }
        super.onNestedPreScroll(
            target, dx, dy,
            consumed, type
        );
        if (
            SettingsSingleton
                .getSettings()
                .commentNavBarHide
        ) {
            // Adds the scroll delta and clamps the result to [0, height]. With height 56 and
            // translation 40, dy 30 gives 56 (hidden) and dy -50 gives 0 (shown). navBar must have
            // been found in onFinishInflate whenever the hide setting is on.
            navBar.setTranslationY(
                Math.max(
                    0F,
                    Math.min(
                        navBar.getHeight(),
                        navBar.getTranslationY() +
                            dy
                    )
                )
            );
        }
    }

    public void setNavBarEnabled(
        boolean enabled
    ) {
        navBarEnabled = enabled;
    }
}
