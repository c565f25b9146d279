/*
 * Lets the user dismiss an activity by dragging its whole content to the right. wrapActivity
 * inflates a layout into the inner RelativeLayout, content, which a ViewDragHelper moves
 * horizontally through DragHelperWrapper and DragCallback. onInterceptTouchEvent filters which
 * gestures may start a drag, and onTouchEvent feeds events to the helper. On release, DragCallback
 * either slides content off the right edge or back to zero. computeScroll drives that slide frame
 * by frame, fades the optional scrim with the position, and finishes the activity once content's
 * left edge reaches its width.
 */
package app.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import app.util.DensityUtils;
import app.util.DisplayUtils;
import app.util.ScreenUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

import app.ui.common.MonetColors;

import app.util2.LogUtils;

import app.support.DefaultInstanceHolder;

import app.image.ViewIds;

import app.events.SwipeCaptureEvent;
import app.events.SwipeDismissEvent;

import app.video.TopSwipeOnly;
import app.video.VideoStateListener;
import app.video.VisibilityAware;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public class SwipeBackLayout extends FrameLayout implements VideoStateListener {

    public interface Listener {
    }

    DragHelperWrapper dragHelper;

    private ViewGroup content;

    /**
     * Created only when the swipeDim setting is on; otherwise null, so onDragStarted then clears
     * the layout's background instead of dimming it.
     */
    ColorDrawable scrim;

    /**
     * Set once the activity is finished, so computeScroll does not call finish again on later
     * frames.
     */
    private boolean finished;

    /**
     * Left edge of content recorded when settling stops. content's onLayout shifts content by this
     * amount while touchStarted is true, so a relayout does not snap it back to zero.
     */
    private int offset;


    /**
     * Release position in pixels beyond which a slow release dismisses: 120dp, e.g. 240px at
     * density 2.0.
     */
    private int dragThreshold;

    private int backgroundColor;

    private View contentView;

    /**
     * X of the ACTION_DOWN that began the gesture; a later move to the left of it cancels the
     * drag.
     */
    private float downX;

    /**
     * Running sums of absolute per-event movement since ACTION_DOWN; a gesture is kept only while
     * the horizontal sum is at least the vertical one.
     */
    private float verticalMove;

    private float horizontalMove;

    /**
     * Position of the previous event, used to compute each move's delta.
     */
    private float lastY;

    private float lastX;

    /**
     * True from ACTION_DOWN until onInterceptTouchEvent sees ACTION_UP or ACTION_CANCEL.
     */
    private boolean touchStarted;

    /**
     * Set when a dismiss slide starts; after that onInterceptTouchEvent refuses new gestures and
     * content ignores requestLayout calls.
     */
    private boolean dragging = false;

    /**
     * Changed through setLocked; while true, neither touch method drives the helper.
     */
    private boolean locked;

    private int edgeSize;

    private boolean darkTheme;

    /**
     * Thin delegate over ViewDragHelper exposing only the calls the layout and callback use.
     */
    class DragHelperWrapper
    {
        private ViewDragHelper dragHelper;

        public void cancelDrag() {
            dragHelper.cancel();
        }

        public void captureView(View view, int actId) {
            dragHelper.captureChildView(view, actId);
        }

        public boolean continueSettling(boolean b) {
           return dragHelper.continueSettling(b);
        }

        public float getMinVelocity() {
            return dragHelper.getMinVelocity();
        }

        public void processTouchEvent(MotionEvent ev) {
            dragHelper.processTouchEvent(ev);
        }

        public boolean shouldIntercept(MotionEvent ev) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        public boolean smoothSlideTo(View view, int l, int t) {
            return dragHelper.smoothSlideViewTo(view, l, t);
        }

        public DragHelperWrapper(SwipeBackLayout layout, float minVelocity)
        {
            // ViewDragHelper scales its touch slop by the inverse of the swipeSensitivity setting,
            // so a larger value lets a drag start after less movement.
            dragHelper = ViewDragHelper.create(layout, SettingsSingleton.getSettings().swipeSensitivity, new DragCallback());
            dragHelper.setMinVelocity(minVelocity);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public int clampViewPositionHorizontal(View child, int x, int dx) {
            // Keeps content from moving left of its rest position; vertical movement keeps the
            // Callback default, which clamps it to zero.
            return Math.max(0, x);
        }

        @Override
        public boolean tryCaptureView(View view, int i) {
            // Only the content container can be dragged; a SwipeCaptureEvent is posted each time a
            // capture of it is accepted.
            boolean initialCapture = view.equals(content);
            if (initialCapture) {
                DefaultInstanceHolder.getInstance().post(new SwipeCaptureEvent());
            }
            return initialCapture;
        }

        @Override
        public int getViewHorizontalDragRange(View view) {
            // A nonzero range lets ViewDragHelper treat horizontal motion past touch slop as a
            // drag when deciding whether to intercept.
            return content.getWidth();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // Captures content directly for the pointer that began the edge drag, without going
            // through tryCaptureView.
            dragHelper.captureView(content, pointerId);
        }

        @Override
        public void onEdgeTouched(int state, int pointerId) {
            super.onEdgeTouched(state, pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // 0 and 1 are ViewDragHelper's idle and dragging states. The settling state, 2,
            // triggers neither hook, so the scrim stays up while content animates.
            if (state == 0) {
                //idle
                SwipeBackLayout.this.onDragFinished();
            }
            else if (state == 1) {
                //dragging
                SwipeBackLayout.this.onDragStarted();
            }

            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Invalidating leads to a redraw and computeScroll, which updates the scrim alpha for
            // the new left edge.
            SwipeBackLayout.this.invalidate();
        }

        @Override
        public void onViewReleased(View view, float xvel, float yvel) {
            // A fling faster than the minimum velocity is decided by direction alone; otherwise
            // the release position decides. At density 2.0 (threshold 240px, velocity 2000px/s), a
            // slow release at left 300 dismisses and one at 200 restores. A fast leftward fling
            // restores from any position.
            if (Math.abs(xvel) > dragHelper.getMinVelocity()) {
                if (xvel > 0) {
                    tryDismiss();
                } else {
                    tryRestore();
                }
            }
            else if (content.getLeft() > dragThreshold) {
                tryDismiss();
            }
            else {
                tryRestore();
            }

            super.onViewReleased(view, xvel, 0);
        }
    }

    private SwipeBackLayout(Context context, boolean darkTheme) {
        super(context);
        this.darkTheme = darkTheme;
        // Same theme rule as onStateChanged; applyBackground later puts this color on the inflated
        // view.
        backgroundColor = darkTheme ? MonetColors.getHighlightColor() : MonetColors.getPrimaryAccentColor();
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp rounded to the nearest pixel, e.g. 55 at density 2.75.
        edgeSize = (int) (20 * density + 0.5f);

        if (SettingsSingleton.getSettings().swipeDim) {
            scrim = new ColorDrawable(Color.BLACK);
        }

        // Minimum fling velocity of 1000dp per second, in pixels, e.g. 3000 at density 3.0.
        float minVelocity = 1000 * density;
        dragThreshold = (int) (120 * density);
        dragHelper = new DragHelperWrapper(this, minVelocity);

        content = new RelativeLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                try {
                    super.onLayout(changed, l, t, r, b);
                } catch (NullPointerException e) {
                    // ignored
                }

                // keep the dragged position after a relayout
                if (touchStarted) {
                    // offsetLeftAndRight is content's own method here, shifting it by the left
                    // edge that computeScroll recorded.
                    offsetLeftAndRight(offset);
                }
            }

            @Override
            public void requestLayout() {
                // While a dismiss slide runs, layout requests from the wrapped views are dropped,
                // so no layout pass moves content mid-animation.
                if (!dragging) {
                    super.requestLayout();
                }
            }
        };

        content.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        addView(content);
    }

    private boolean tryDismiss() {
        // smoothSlideTo returns false when content is already at the target, so the event and the
        // dragging flag are set only when a slide actually starts. postInvalidateOnAnimation
        // starts the computeScroll loop that carries the slide on.
        if (dragHelper.smoothSlideTo(content, content.getWidth(), 0)) {
            DefaultInstanceHolder.getInstance().post(new SwipeDismissEvent());
            dragging = true;
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            return true;
        }
        return false;
    }

    private void onDragFinished() {
        LogUtils.logDebug("Drag finished");
        // Clears the scrim set by onDragStarted once the helper is idle, whether content was
        // restored or dismissed.
        setBackgroundDrawable(null);
    }

    private boolean tryRestore() {
        // Slides content back to rest without posting any event; dragging keeps its current value.
        if (dragHelper.smoothSlideTo(content, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            return true;
        }
        return false;
    }

    public static SwipeBackLayout wrapActivity(Activity activity, int id, boolean darkTheme) {
        // Inflated without a parent, so the root's XML layout params are not applied; they are
        // replaced below with MATCH_PARENT ones.
        View view = View.inflate(activity, id, null);
        view.setBackgroundColor(Color.TRANSPARENT);

        SwipeBackLayout swipeLayout = new SwipeBackLayout(activity, darkTheme);
        swipeLayout.content.addView(view);
        // applyBackground and setBackgroundColor use contentView directly, so it must be set
        // before either runs.
        swipeLayout.contentView = view;

        //fill content to the entire screen
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        return swipeLayout;
    }

    private void onDragStarted() {
        LogUtils.logDebug("Starting drag");
        setBackgroundDrawable(scrim);
    }

    @Override
    public void computeScroll() {
        if (scrim != null) {
            // Scrim alpha falls linearly from 0.6 of full at rest to zero at the far edge: left 0
            // gives 153, half the width gives 76, and the full width gives 0. The local offset
            // here is a fraction, separate from the field written via this.offset.
            float offset = 1.0f - ((float) content.getLeft() / content.getWidth());
            float alpha = 0.6f * offset;
            scrim.setAlpha((int) (alpha * 0xFF));
        }

        // While the helper still needs frames, another one is scheduled; once settled, the left
        // edge is recorded so content's onLayout can reapply it.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }
        else {
            this.offset = content.getLeft();
        }

        //once the content is dragged all the way to the right, close the activity
        if (content.getLeft() == content.getWidth() && !finished) {
            finished = true;

            // Hiding content leaves nothing drawn while the activity closes, and the transition
            // override is applied both before and after finish.
            content.setVisibility(View.GONE);

            ((Activity) getContext()).overridePendingTransition(0, 0);
            ((Activity) getContext()).finish();
            ((Activity) getContext()).overridePendingTransition(0, 0); //no transition animation
        }
    }


    @Override
    public void onStateChanged() {
        // Called through VideoStateListener; recomputes the color with the constructor's theme
        // rule and reapplies it.
        backgroundColor = darkTheme ? MonetColors.getHighlightColor() : MonetColors.getPrimaryAccentColor();
        applyBackground();
    }

    public boolean isPlaying() {
        // Returns the finished flag, true once the swipe has finished the activity.
        return finished;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        LogUtils.logDebug("Touch event: " + locked +" "+ dragging +" "+ action);

        // The early returns run in order: a CasualActivity reporting isReady, the lock and a
        // running dismiss each refuse interception before any gesture bookkeeping.
        if (getContext() instanceof CasualActivity) {
            if (((CasualActivity) getContext()).isReady()) {
                return false;
            }
        }

        if(locked) {
            return false;
        }

        if (dragging) {
            return false;
        }

        // An ending gesture resets the helper and touchStarted, so content's onLayout stops
        // reapplying the offset.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragHelper.cancelDrag();
            touchStarted = false;
            return false;
        }

        //only allow swiping from the area above the action bar height on these screens
        if (getContext() instanceof TopSwipeOnly) {
            if (event.getY() > ScreenUtils.getActionBarHeight(getContext())) {
                dragHelper.cancelDrag();
                return false;
            }
        }

        //cancel swipe when touching the bottom bar area
        int playerButtonHeight = 0;

        // The bottom exclusion zone is 56dp plus the measured height of the activity's bottomBar
        // view, when it has one.
        if (getContext() instanceof BaseActivity) {
            View playerBar = ((BaseActivity) getContext()).findViewById(ViewIds.bottomBar);
            if (playerBar != null) {
                playerButtonHeight = playerBar.getHeight();
            }
        }

        if (getContext() instanceof VisibilityAware) {
            if (((VisibilityAware) getContext()).isBottomBarShown()) {
                // E.g. a 2000px display, 56dp at 168px and a 150px bar give a cutoff of 1682;
                // touches at y 1682 or more are left to the children.
                if (event.getY() >= DisplayUtils.getDisplayHeight() - (DensityUtils.dpToPx(56) + playerButtonHeight)) {
                    dragHelper.cancelDrag();
                    return false;
                }
            }
        }

        // Resetting the accumulators here judges each gesture from its own start.
        if (action == MotionEvent.ACTION_DOWN) {
            touchStarted = true;
            downX = event.getX();
            verticalMove = 0;
            horizontalMove = 0;
            lastX = event.getX();
            lastY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float moveX = event.getX();
            float moveY = event.getY();
            // Sums of absolute deltas, so back-and-forth motion adds up. Moves of (+10,+4) then
            // (+8,-6) give 18 horizontal and 10 vertical, so the gesture passes.
            horizontalMove += Math.abs(moveX - lastX);
            verticalMove += Math.abs(moveY - lastY);
            lastX = moveX;
            lastY = moveY;

            //ignore mostly vertical gestures
            if(horizontalMove < verticalMove)
            {
                dragHelper.cancelDrag();
                return false;
            }

            //ignore gestures moving to the left of the starting point
            if(event.getX() - downX < 0)
            {
                dragHelper.cancelDrag();
                return false;
            }
        }

        try {
            // If the helper throws, the event is intercepted anyway, which sends the rest of the
            // gesture to onTouchEvent.
            return dragHelper.shouldIntercept(event);
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }

        try {
            // Exceptions from the helper are swallowed, and true is still returned so this view
            // keeps receiving the gesture.
            dragHelper.processTouchEvent(event);
        }
        catch (Exception e) {
        }

        return true;
    }

    public void setListener(Listener listener) {
    }

    public void setLocked(boolean l) {
        locked = l;
    }


    /**
     * Makes the window background transparent and puts the themed color on the inflated view, so
     * the color moves with content as it slides.
     */
    public void applyBackground() {
        ((Activity) getContext()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.setBackgroundDrawable(new ColorDrawable(backgroundColor));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden so color requests on the layout reach the inflated view instead of this
        // container, whose own background holds the scrim during a drag.
        contentView.setBackgroundDrawable(new ColorDrawable(color));
    }
}
