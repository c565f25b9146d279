package io.sellalio.lemmy_sync.ui.views.hacky;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util2.LogUtils;

/**
 * Gallery pager. Zoomable pages swallow some pointer events in a pinch, after which ViewPager's
 * own touch handling can throw for a pointer index it no longer has; such an event is dropped
 * instead of crashing the gallery.
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            LogUtils.logException(e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            LogUtils.logException(e);
            return false;
        }
    }
}
