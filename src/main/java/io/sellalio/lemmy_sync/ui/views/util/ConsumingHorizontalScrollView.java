/*
 * A horizontal scroller that decides, gesture by gesture, whether its parent may take over
 * touches. At the left edge the parent is allowed to intercept. Elsewhere a gesture detector flags
 * mostly vertical scrolls so the parent can take them, and otherwise asks the parent not to
 * intercept so horizontal drags stay here.
 */
package io.sellalio.lemmy_sync.ui.views.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ConsumingHorizontalScrollView extends HorizontalScrollView {

    private GestureDetector gestureDetector;

    public ConsumingHorizontalScrollView(Context context) {
        super(context);

        gestureDetector = new GestureDetector(context, new HorizontalScrollListener());
        // Removes the faded edge.
        setFadingEdgeLength(0);
    }

    public ConsumingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new HorizontalScrollListener());
        setFadingEdgeLength(0);
    }


    /**
     * Every branch returns the default interception result; only the request sent to the parent
     * differs. At scroll X 0 the detector is skipped, so a swipe starting from the left edge can
     * be claimed by the parent.
     */
    @Override public boolean onInterceptTouchEvent(MotionEvent event) {

        // Let the parent view intercept events if this is at the very left.
        if (getScrollX() == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(event);
        }

        if (this.gestureDetector.onTouchEvent(event)) {
            // Allow the parent to intercept if the swipe is not horizontal
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(event);
        } else {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onInterceptTouchEvent(event);
        }
    }

    class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
            // Example: dx 3 and dy 10 count as vertical and return true, so the parent is allowed
            // to intercept; dx 10 and dy 3 return false, keeping the drag here.
            if(Math.abs(distanceY) > Math.abs(distanceX)){
                // Vertical scroll fired, don't consume.
                return true;
            }
            return false;
        }
    }
}
