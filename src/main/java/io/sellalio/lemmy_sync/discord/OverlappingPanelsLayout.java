// Replacement for the overlapping-panels library that the package registry does not serve,
// written from its callers: CustomPanelLayout, MainActivity and CasualActivity.
package io.sellalio.lemmy_sync.discord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import android.widget.FrameLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Three panels on top of each other: the first child is the start panel, the second the center
 * panel and the optional third the end panel. The center slides sideways, by drag or by call, to
 * uncover one side panel while a strip of it stays on screen; a tap on that strip closes it again.
 */
public class OverlappingPanelsLayout extends FrameLayout {

    public interface PanelStateListener {
        void onPanelStateChange(PanelState state);
    }

    public enum LockState {
        /** The start panel can be opened by drag or by call. */
        UNLOCKED,
        /** The start panel stays closed. */
        CLOSE
    }

    private static final long ANIMATION_DURATION = 250L;

    private final List<PanelStateListener> startPanelStateListeners = new ArrayList<>();
    private final List<PanelStateListener> endPanelStateListeners = new ArrayList<>();
    private PanelState startPanelState = PanelState.Closed.INSTANCE;
    private PanelState endPanelState = PanelState.Closed.INSTANCE;
    private LockState startPanelLockState = LockState.UNLOCKED;

    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX;
    private float downY;
    private float downTranslation;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public OverlappingPanelsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * The center is drawn last, so its strip stays over the end panel as over the start panel.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (childCount > 2 && (drawingPosition == 1 || drawingPosition == childCount - 1)) {
            return drawingPosition == 1 ? childCount - 1 : 1;
        }
        return drawingPosition;
    }

    private View getStartPanel() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getCenterPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private View getEndPanel() {
        return getChildCount() > 2 ? getChildAt(2) : null;
    }

    /**
     * How far the center moves to open a side panel: the full width less the strip that stays
     * visible.
     */
    private float getOpenOffset() {
        return Math.max(0, getWidth() - DensityUtils.dpToPx(64));
    }

    private float getMinTranslation() {
        return getEndPanel() != null ? -getOpenOffset() : 0;
    }

    private float getMaxTranslation() {
        return startPanelLockState == LockState.UNLOCKED && getStartPanel() != null ? getOpenOffset() : 0;
    }

    public void registerStartPanelStateListeners(PanelStateListener... listeners) {
        for (PanelStateListener listener : listeners) {
            startPanelStateListeners.add(listener);
        }
    }

    public void registerEndPanelStateListeners(PanelStateListener... listeners) {
        for (PanelStateListener listener : listeners) {
            endPanelStateListeners.add(listener);
        }
    }

    public PanelState getStartPanelState() {
        return startPanelState;
    }

    public PanelState getEndPanelState() {
        return endPanelState;
    }

    /**
     * Locking the start panel closed also closes it when it is open.
     */
    public void setStartPanelLockState(LockState lockState) {
        startPanelLockState = lockState;
        if (lockState == LockState.CLOSE && startPanelState == PanelState.Opened.INSTANCE) {
            closePanels();
        }
    }

    public void openStartPanel() {
        if (getMaxTranslation() > 0) {
            animateCenterTo(getOpenOffset());
        }
    }

    public void openEndPanel() {
        if (getMinTranslation() < 0) {
            animateCenterTo(-getOpenOffset());
        }
    }

    public void closePanels() {
        animateCenterTo(0);
    }

    private void animateCenterTo(float translation) {
        View center = getCenterPanel();
        if (center == null) {
            return;
        }
        showSidePanelFor(translation);
        center.animate().cancel();
        center.animate()
                .translationX(translation)
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new FastOutSlowInInterpolator())
                .withEndAction(() -> updateStates(translation))
                .start();
    }

    /**
     * Only the side panel the center moves away from is shown, so the other one cannot be seen
     * or touched through the uncovered area.
     */
    private void showSidePanelFor(float translation) {
        View start = getStartPanel();
        View end = getEndPanel();
        if (start != null) {
            start.setVisibility(translation > 0 ? VISIBLE : INVISIBLE);
        }
        if (end != null) {
            end.setVisibility(translation < 0 ? VISIBLE : INVISIBLE);
        }
    }

    private void updateStates(float translation) {
        PanelState start = translation > 0 ? PanelState.Opened.INSTANCE : PanelState.Closed.INSTANCE;
        PanelState end = translation < 0 ? PanelState.Opened.INSTANCE : PanelState.Closed.INSTANCE;
        if (start != startPanelState) {
            startPanelState = start;
            for (PanelStateListener listener : startPanelStateListeners) {
                listener.onPanelStateChange(start);
            }
        }
        if (end != endPanelState) {
            endPanelState = end;
            for (PanelStateListener listener : endPanelStateListeners) {
                listener.onPanelStateChange(end);
            }
        }
    }

    private boolean isTouchOnCenter(float x) {
        View center = getCenterPanel();
        return center != null && x >= center.getLeft() + center.getTranslationX()
                && x <= center.getRight() + center.getTranslationX();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Keeps an open panel open at the new width.
            View center = getCenterPanel();
            float translation = startPanelState == PanelState.Opened.INSTANCE ? getOpenOffset()
                    : endPanelState == PanelState.Opened.INSTANCE ? -getOpenOffset() : 0;
            if (center != null) {
                center.setTranslationX(translation);
            }
            showSidePanelFor(translation);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View center = getCenterPanel();
        if (center == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTranslation = center.getTranslationX();
                dragging = false;
                // A tap on the visible strip of a moved center is taken to close the panel.
                return center.getTranslationX() != 0 && isTouchOnCenter(downX);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && canMove(downTranslation + dx)) {
                    dragging = true;
                    downX = event.getX();
                    downTranslation = center.getTranslationX();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean canMove(float translation) {
        return Math.max(getMinTranslation(), Math.min(getMaxTranslation(), translation)) != downTranslation;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View center = getCenterPanel();
        if (center == null) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float translation = Math.max(getMinTranslation(), Math.min(getMaxTranslation(), downTranslation + dx));
                    center.animate().cancel();
                    center.setTranslationX(translation);
                    showSidePanelFor(translation);
                }
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                if (dragging) {
                    settle(center.getTranslationX(), velocity);
                } else {
                    closePanels();
                }
                recycleVelocityTracker();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle(center.getTranslationX(), 0);
                recycleVelocityTracker();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * A fling decides by its direction; a slow release opens the panel that is more than half
     * uncovered.
     */
    private void settle(float translation, float velocity) {
        float half = getOpenOffset() / 2;
        if (Math.abs(velocity) > minFlingVelocity) {
            if (velocity > 0) {
                animateCenterTo(translation < 0 ? 0 : getMaxTranslation());
            } else {
                animateCenterTo(translation > 0 ? 0 : getMinTranslation());
            }
        } else if (translation > half) {
            animateCenterTo(getMaxTranslation());
        } else if (translation < -half) {
            animateCenterTo(getMinTranslation());
        } else {
            closePanels();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
