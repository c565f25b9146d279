package app.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's post, comment and message lists, with the scroll controls their screens use.
 */
public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ends a fling or smooth scroll at once, so a position restored next is not carried on by
     * momentum.
     */
    public void stopScrolling() {
        stopScroll();
    }

    /**
     * Smoothly scrolls until the list's vertical scroll offset equals the given pixels; 0 is the
     * top of the list.
     */
    public void scrollToOffset(int offset) {
        stopScroll();
        smoothScrollBy(0, offset - computeVerticalScrollOffset());
    }

    /**
     * Rebinds the comment row at an adapter position, so a comment whose replies were just hidden
     * redraws collapsed, and keeps it in view.
     */
    public void collapseComment(int position) {
        getAdapter().notifyItemChanged(position);
        scrollToPosition(position);
    }
}
