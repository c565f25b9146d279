/*
 * A bottom sheet behavior for the image viewer that collapses the expanded sheet when a tap is
 * released above it. getBehavior fetches it from a view's layout params, and the interception
 * check runs before the normal bottom sheet touch handling.
 */
package io.sellalio.lemmy_sync.ui.views.behaviour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.util2.LogUtils;

public class ImageViewerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

	private Context hostContext;

	public ImageViewerBottomSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.hostContext = context;
	}

	/**
	 * Throws IllegalArgumentException unless the view sits in a CoordinatorLayout with a
	 * BottomSheetBehavior attached.
	 */
	public static ImageViewerBottomSheetBehavior getBehavior(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (!(params instanceof CoordinatorLayout.LayoutParams))
			throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
		CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
		if (!(behavior instanceof BottomSheetBehavior))
			throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
		return (ImageViewerBottomSheetBehavior) behavior;
	}

	@Override
	public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
		return super.onTouchEvent(parent, child, event);
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
		// Only an expanded sheet reacts, and only when the finger lifts. For example, with the
		// sheet's top at 400 px, a release at y 250 falls above it and collapses the sheet.
		if (this.getState() == STATE_EXPANDED) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				float y = ev.getY();
				float item = child.getTop();
				LogUtils.logDebug("Y: " + y);
				LogUtils.logDebug("TOP: " + parent.getTop());
				if (y < item) {
					// The touch was out of the bounds of the view.
					child.postDelayed(new Runnable() {
						@Override
						public void run() {
							ImageViewerBottomSheetBehavior.this.setState(STATE_COLLAPSED);
						}
					}, 120);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(parent, child, ev);
	}

}
