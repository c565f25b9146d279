/*
 * A LinearLayout that shortens long-press detection for its own content by intercepting
 * postDelayed.
 */
package io.sellalio.lemmy_sync.ui.views.peek;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PeekingLinearLayout extends LinearLayout {
    public PeekingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Long-press checks run after half of the usual delay
    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        boolean patchFeedsHack = action.getClass().getSimpleName().equals("CheckForLongPress");
        // Integer division rounds down, so a 401 ms delay becomes 200 ms. Runnables with any other
        // simple class name pass through unchanged.
        long delay = patchFeedsHack ? delayMillis / 2 : delayMillis;

        return super.postDelayed(action, delay);
    }
}
