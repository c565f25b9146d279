/*
 * A FrameLayout that shortens long-press detection for its own content by intercepting
 * postDelayed.
 */
package io.sellalio.lemmy_sync.ui.views.peek;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PeekingFrameLayout extends FrameLayout {
    public PeekingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Long-press checks run after half of the usual delay
    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Runnables are matched only by their simple class name. A 501 ms long-press delay becomes
        // 250 ms through integer division; every other runnable keeps its requested delay.
        if (action.getClass().getSimpleName().equals("CheckForLongPress")) {
            return super.postDelayed(action, delayMillis / 2);
        } else {
            return super.postDelayed(action, delayMillis);
        }
    }
}
