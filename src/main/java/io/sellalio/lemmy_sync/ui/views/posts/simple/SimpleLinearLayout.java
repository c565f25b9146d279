/*
 * Vertical container whose background is a GradientDrawable filled with the theme highlight color.
 * Its foreground is a selectable ripple that removeForeground can take away.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.common.MonetColors;
import app.util2.DrawableUtils;

public class SimpleLinearLayout extends LinearLayoutCompat {

    int level;
    GradientDrawable background;
    boolean foregroundRemoved;

    public SimpleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 1 is LinearLayoutCompat.VERTICAL; elevation 0 keeps the container flat.
        setOrientation(1);
        setElevation(0);
        // The background is kept in a field so applyBackgroundColor can recolor the same drawable.
        setBackground(background = new GradientDrawable());
        setForeground(DrawableUtils.defaultSelectableBackground());
        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        int color = MonetColors.getHighlightColor();
        background.setColor(color);
    }

    /**
     * Records the removal in foregroundRemoved before clearing the touch-feedback foreground.
     */
    public void removeForeground() {
        foregroundRemoved = true;
        setForeground(null);
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
