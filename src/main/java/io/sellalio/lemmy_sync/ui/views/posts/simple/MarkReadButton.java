/*
 * Image button that tints its icon by a message's read state: read messages use the theme's accent
 * fill, unread ones a fixed opaque color constant.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.color.ColorFilterCache;
import app.ui.common.MonetColors;
import app.util2.DrawableUtils;

import app.model.Message;

public class MarkReadButton extends AppCompatImageView {

    public MarkReadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        // The selectable background gives touch feedback, and CENTER_INSIDE keeps the icon
        // centered and no larger than its intrinsic size.
        setBackground(DrawableUtils.defaultSelectableBackground());
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    /**
     * Expects a non-null message, and reads only its unread flag.
     */
    public void setReadState(Message message) {
        if(!message.unread) {
            setColorFilter(ColorFilterCache.getColorFilter(MonetColors.getAccentFill()));
        } else {
            setColorFilter(ColorFilterCache.getColorFilter(0xFF22C55D));
        }
    }

}
