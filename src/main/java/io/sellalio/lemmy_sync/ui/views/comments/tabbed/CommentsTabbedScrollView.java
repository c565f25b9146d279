/*
 * Horizontal scroll container that fills its background with the current surface color. It does
 * this on creation and again on every state-change callback, so the color follows theme changes.
 */
package io.sellalio.lemmy_sync.ui.views.comments.tabbed;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.common.MonetColors;
import app.video.VideoStateListener;

import io.sellalio.lemmy_sync.ui.views.util.ConsumingHorizontalScrollView;

public class CommentsTabbedScrollView extends ConsumingHorizontalScrollView implements VideoStateListener {
    public CommentsTabbedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColors();

    }

    private void applyColors() {
        setBackgroundColor(MonetColors.getSurfaceColor());
    }

    @Override
    public void onStateChanged() {
        applyColors();
    }
}
