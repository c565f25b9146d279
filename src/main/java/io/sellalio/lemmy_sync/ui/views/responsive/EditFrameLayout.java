/*
 * Frame layout whose background is a ColorDrawable of the highlight color, read once at
 * construction; later color changes are not picked up.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

public class EditFrameLayout extends FrameLayout {
    public EditFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(new ColorDrawable(MonetColors.getHighlightColor()));
    }
}
