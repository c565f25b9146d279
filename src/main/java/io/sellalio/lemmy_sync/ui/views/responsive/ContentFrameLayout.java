/*
 * Paints the frame with the highlight color when built and again on each onStateChanged call, so
 * later color changes reach it only through that callback.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class ContentFrameLayout extends FrameLayout implements VideoStateListener {
    public ContentFrameLayout(Context context, AttributeSet attrs) {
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
