/*
 * A bottom sheet behavior that ignores nested scrolling from its content, so scrolling inside the
 * sheet never drags it. The sheet moves only through direct touch drags, which pass through only
 * while touchEnabled is true.
 */
package io.sellalio.lemmy_sync.ui.views.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class CommentsBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

	private Context hostContext;
	private boolean touchEnabled = true;

	public CommentsBottomSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.hostContext = context;
	}

	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
		// Declining every nested scroll means the coordinator sends this behavior none of the
		// later pre-scroll, stop or fling calls for that scroll.
		return false;
	}

	/**
	 * Left empty so no pre-scroll ever reaches the default sheet dragging.
	 */
	@Override
	public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {

	}

	@Override
	public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target) {

	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent ev) {
		// With touch off, drags on the sheet are not intercepted and go to its children.
		if (!this.touchEnabled) return false;
		return super.onInterceptTouchEvent(parent, (V) child, ev);
	}

	@Override
	public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, float velocityX, float velocityY) {
		return false;
	}

}
