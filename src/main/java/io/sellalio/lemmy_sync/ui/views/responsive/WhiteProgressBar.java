/*
 * Keeps the indeterminate spinner tinted white. SRC_IN replaces the drawable's color with white
 * but keeps its alpha shape, and the tint is applied at construction and again on every
 * onStateChanged callback.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import app.video.VideoStateListener;

public class WhiteProgressBar extends ProgressBar implements VideoStateListener {
    public WhiteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint();
    }

    public void applyTint() {
        getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onStateChanged() {
        applyTint();
    }
}
