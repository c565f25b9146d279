/*
 * Moves the bottom navigation bar along with vertical nested scrolls of a sibling list, then
 * optionally snaps it fully shown or hidden when the scroll stops. Translation runs from 0 (shown)
 * to the view's height (hidden). onNestedPreScroll follows the finger, while onStopNestedScroll
 * and show animate to an end through one shared ValueAnimator. It also anchors snackbars and a
 * progress indicator above the bar while it is visible. Hiding reads its setting at each scroll
 * start; snapping reads its setting once, at construction.
 */
package io.sellalio.lemmy_sync.ui.views.behaviour;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.image.ViewIds;
import app.util.DensityUtils;

import com.google.android.material.snackbar.Snackbar;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.main.SyncBottomNavigationView;
import io.sellalio.lemmy_sync.ui.views.monet.MonetLinearProgressIndicator;

/**
 * This layout behavior handles scrolling of the main bottom navigation.
 */
public class BottomNavigationBehavior<V extends View> extends CoordinatorLayout.Behavior {

	/**
	 * Scroll type recorded when the current nested scroll began.
	 */
	private int scrollingState;
	/**
	 * Created lazily on the first animation and then reused; a new nested scroll cancels it so the
	 * finger takes over.
	 */
	private ValueAnimator translationAnimator;
	private boolean snapEnabled = true;

	public BottomNavigationBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once here, so a later change to the setting doesn't reach an existing behavior.
		this.snapEnabled = SettingsSingleton.getSettings().snap;
	}

	public BottomNavigationBehavior() {
		this.snapEnabled = SettingsSingleton.getSettings().snap;
	}

	/**
	 * Throws IllegalArgumentException unless the view sits in a CoordinatorLayout with this
	 * behavior attached.
	 */
	public static BottomNavigationBehavior getBehavior(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (!(params instanceof CoordinatorLayout.LayoutParams))
			throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
		CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
		if (!(behavior instanceof BottomNavigationBehavior))
			throw new IllegalArgumentException("The view is not associated with BottomNavigationBehavior");
		return (BottomNavigationBehavior) behavior;
	}

	private void adjustSnackbarLayout(View parent, Snackbar.SnackbarLayout snackbarLayout) {
		if (snackbarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
			CoordinatorLayout.LayoutParams fabLayoutParam = (CoordinatorLayout.LayoutParams) snackbarLayout.getLayoutParams();
			fabLayoutParam.setAnchorId(ViewIds.bottom_navigation);
			fabLayoutParam.anchorGravity = Gravity.TOP;
			fabLayoutParam.gravity = Gravity.TOP;

			// Lifts the snackbar 16 dp above the bar's top edge.
			snackbarLayout.setTranslationY(-DensityUtils.dpToPx(16));
		}
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
									   View directTargetChild, View target, int nestedScrollAxes, int type) {
		// Returning false opts out of the whole scroll, so the bar stays put when hiding is off or
		// the scroll isn't purely vertical.
		if (!SettingsSingleton.getSettings().navigationBottomHide) return false;
		if (nestedScrollAxes != ViewCompat.SCROLL_AXIS_VERTICAL)
			return false;
		this.scrollingState = type;

		if (this.translationAnimator != null) this.translationAnimator.cancel();

		return true;
	}

	@Override
	public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child,
								   View target, int type) {
		if (!this.snapEnabled) return;

		// Snap fully open or closed depending on how far the view was moved
		if (this.scrollingState == 0 || type == 1) {
			// Snaps when the scroll began as a touch or stops as a non-touch fling (type 1). Half
			// the height decides: a 56 px bar moved 30 px (at least 28) hides, while one moved 20
			// px shows.
			if (child.getTranslationY() >= (child.getHeight() * 0.5f)) {
				this.animateTranslation(child, false);
			} else {
				this.animateTranslation(child, true);
			}
		}
	}

	public void animateTranslation(View child, boolean show) {
		if (this.translationAnimator == null) {

			// The update listener holds the child from this first call, and later calls reuse the
			// same animator and listener.
			this.translationAnimator = new ValueAnimator();
			this.translationAnimator.setInterpolator(new DecelerateInterpolator());
			this.translationAnimator.setDuration(100);
			this.translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					child.setTranslationY((Float) animation.getAnimatedValue());
				}
			});

		} else {

			// Cancelling first lets the new run start from the current translation.
			this.translationAnimator.cancel();

		}

		float target = 0;
		if (!show) target = child.getHeight();

		// Animates over 100 ms from wherever the bar is now to 0 or to its full height.
		this.translationAnimator.setFloatValues(child.getTranslationY(), target);
		this.translationAnimator.start();
	}

	public void show(View child) {
		this.animateTranslation(child, true);
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		// Snackbars and the progress indicator get anchored to this view, so they are adjusted
		// here instead of being declared as dependencies, which would form a cycle.
		this.onDependentViewChanged(parent, child, dependency);
		return super.layoutDependsOn(parent, child, dependency);
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		if (dependency instanceof Snackbar.SnackbarLayout && child instanceof SyncBottomNavigationView) {
			if (child.getVisibility() == View.VISIBLE) {
				this.adjustSnackbarLayout(child, (Snackbar.SnackbarLayout) dependency);
			}
		}

		// The progress indicator is anchored to the bar's top only while the bar is visible.
		if (dependency instanceof MonetLinearProgressIndicator && child.getVisibility() == View.VISIBLE) {
			if (dependency.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
				CoordinatorLayout.LayoutParams fabLayoutParam = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
				fabLayoutParam.setAnchorId(ViewIds.bottom_navigation);
				fabLayoutParam.anchorGravity = Gravity.TOP;
				fabLayoutParam.gravity = Gravity.TOP;
			}
		}

		return super.onDependentViewChanged(parent, child, dependency);
	}

	/**
	 * Flings are never consumed, so the list keeps its own fling.
	 */
	@Override
	public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}

	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed, int type) {
		super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
		// Adds the scroll delta and clamps the result to between 0 and the height. A 56 px bar at
		// 40 with dy 30 lands at 56, fully hidden; a negative dy brings it back.
		child.setTranslationY(Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy)));
	}

	/**
	 * Movement is handled before the list scrolls, so leftover scroll needs nothing here.
	 */
	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
	}
}
