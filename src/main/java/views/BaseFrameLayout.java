package views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;
import app.video.VideoStateListener;

/**
 * Frame filled with the theme's highlight colour, reapplied when the activity refreshes its
 * themed views.
 */
public class BaseFrameLayout extends FrameLayout implements VideoStateListener {

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.getHighlightColor());
    }

    @Override
    public void onStateChanged() {
        applyBackground();
    }
}
