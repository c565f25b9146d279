package app.drag;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.sellalio.lemmy_sync.ui.activities.media.AbstractImageActivity;

/**
 * Holds one media view that can be dragged up or down to close the viewer. A drag starts only
 * once the content is ready and shown whole (not zoomed past the layout's height). Released past
 * a third of the content's height it closes the hosting activity; otherwise the content slides
 * back.
 */
public abstract class VerticalDragLayout extends FrameLayout {

    protected View content;

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public VerticalDragLayout(Context context) {
        this(context, null);
    }

    public VerticalDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getContent() {
        return content;
    }

    public View getContentView() {
        return content;
    }

    /**
     * Makes view the content and adds it, filling the layout, unless it already has a parent.
     */
    public void setContent(View view) {
        content = view;
        if (view.getParent() == null) {
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public abstract void setLongPressListener(LongPressListener listener);

    public abstract void setTapListener(TapListener listener);

    /**
     * Clears the content and hides it.
     */
    public abstract void hideContent();

    /**
     * Height in pixels of the content as shown.
     */
    public abstract int getDragExtent();

    /**
     * Top in pixels of the content as shown, within this layout.
     */
    public abstract int getDragOffset();

    public abstract boolean isDragReady();

    private boolean canDrag() {
        int offset = getDragOffset();
        return content != null && isDragReady() && offset >= 0 && offset + getDragExtent() <= getHeight() + 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && event.getPointerCount() == 1 && Math.abs(dy) > touchSlop
                        && Math.abs(dy) > 2 * Math.abs(dx) && canDrag()) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            // Keeps the gesture so a drag can still start from an empty part of the layout.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                return isDragReady();
            }
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                onInterceptTouchEvent(event);
            }
            return dragging;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(dy);
                content.setAlpha(1f - Math.min(1f, Math.abs(dy) / Math.max(1, getHeight())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                int extent = Math.min(getDragExtent(), getHeight());
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) > extent / 3f) {
                    close();
                } else {
                    content.animate().translationY(0f).alpha(1f).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void close() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof AbstractImageActivity) {
            ((AbstractImageActivity) context).exitWithTransition();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
