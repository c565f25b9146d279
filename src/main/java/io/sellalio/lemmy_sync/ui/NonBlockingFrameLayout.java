/*
 * A FrameLayout whose own onTouchEvent always returns false, so a touch that no child takes is
 * reported unhandled and goes back to the parent.
 */
package io.sellalio.lemmy_sync.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NonBlockingFrameLayout extends FrameLayout {

    public NonBlockingFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
