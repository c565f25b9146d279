/*
 * Wraps an ad view inside a frame that starts hidden, paints a surface-colored background and
 * draws a sponsored label over its content. Host code drives the AdMob child through pauseAds,
 * resumeAds and destroyAds, each of which finds the child by its view id. While paused, or while
 * the activity lacks window focus, the frame captures every touch, so the ad never receives it.
 */
package io.sellalio.lemmy_sync.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.ads2.SponsoredLabelDrawer;

import app.image.ViewIds;

import app.ui.common.MonetColors;

import app.util.ContextUtils;

import app.util2.LogUtils;

import app.video.VideoStateListener;

import com.google.android.gms.ads.AdView;

import io.sellalio.lemmy_sync.ui.activities.media.SingleImageActivity;

public class AdWrapper extends FrameLayout implements VideoStateListener {
	public static final String TAG = AdWrapper.class.getSimpleName();

	/**
	 * Set only by pauseAds and resumeAds; onInterceptTouchEvent reads it to block touches.
	 */
	boolean paused = false;
	private SponsoredLabelDrawer drawer;
	/**
	 * One id shared by every instance, so host layouts can find the wrapper by id.
	 */
	public static int getAdWrapperId() {
		return ViewIds.ad_wrapper;
	}

	public AdWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		setId(getAdWrapperId());

		setVisibility(View.GONE);
		// onDraw draws the sponsored label, also where no background is set.
		setWillNotDraw(false);
		applyBackground();
        drawer = new SponsoredLabelDrawer();
	}

    /**
     * Only non-SingleImageActivity contexts get the surface color; nothing here clears a color
     * once it has been set.
     */
    private void applyBackground() {
        if(!(getContext() instanceof SingleImageActivity)) {
            setBackgroundColor(MonetColors.getSurfaceColor());
        }
    }

	/**
	 * The AdView is destroyed before removal so its resources are released, then any other
	 * children are removed as well.
	 */
	public void destroyAds() {
		View adViewTag = findViewById(ViewIds.admob_view);
		if(adViewTag != null && adViewTag instanceof AdView) {
			LogUtils.logDebugTagged(TAG, "Destroying Admob view: " + getContext().getClass().getSimpleName());
			((AdView)adViewTag).destroy();
			removeView(adViewTag);
		}

		// Iterating from the last index keeps the remaining indices valid while children are
		// removed.
		for(int i= getChildCount()-1; i>=0; i--) {
			View view = getChildAt(i);
			LogUtils.logDebugTagged(TAG, "Removing unspecified AdView: " + view.getClass());
			removeView(view);
		}
	}

	public void pauseAds() {
		paused = true;

		View view = findViewById(ViewIds.admob_view);
		if(view != null && view instanceof AdView) {
			LogUtils.logDebugTagged(TAG, "Pausing Admob: " + getContext().getClass().getSimpleName());
			((AdView)view).pause();
		}
	}

	public void resumeAds() {
		paused = false;

		View view = findViewById(ViewIds.admob_view);
		if(view != null && view instanceof AdView) {
			LogUtils.logDebugTagged(TAG, "Resuming Admob: " + getContext().getClass().getSimpleName());
			((AdView)view).resume();
		}
	}

	/**
	 * Called on a video state change and reapplies the background rule.
	 */
	@Override
	public void onStateChanged() {
		applyBackground();
	}

    @Override
    protected void onDraw(Canvas canvas) {
        // The label is drawn only once the frame has a height, so a collapsed wrapper stays blank.
        if(getHeight() > 0) {
            drawer.draw(canvas);
        }
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture from the children, so the ad cannot be clicked while
		// paused or while another window has focus.
		if(paused) {
			return true;
		}

		if(!ContextUtils.getBaseActivity(getContext()).hasWindowFocus()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

    public void release() {
    }
}
