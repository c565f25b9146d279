/*
 * Base image button with a selectable background, a centered icon and a theme accent color filter.
 * Subclasses call updateTint to restore the accent after changing the filter.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.color.ColorFilterCache;
import app.ui.common.MonetColors;
import app.util2.DrawableUtils;

public class SimpleButton extends AppCompatImageView {

    public SimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        setBackground(DrawableUtils.defaultSelectableBackground());
        setScaleType(ScaleType.CENTER_INSIDE);

        updateTint();
    }

    /**
     * Reads the accent color at call time, so calling it again picks up a changed theme color.
     */
    public void updateTint() {
        setColorFilter(ColorFilterCache.getColorFilter(MonetColors.getAccentFill()));
    }
}
