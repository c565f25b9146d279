/*
 * Linear layout with the highlight background set at construction. Baseline alignment is off, so
 * children are not lined up by text baseline, and setWillNotDraw(false) lets the layout run its
 * own onDraw.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.common.MonetColors;

public class CustomButtonsWrapper extends LinearLayout {
    public Paint dividerPaint = new Paint();

    public CustomButtonsWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MonetColors.getHighlightColor());
        setBaselineAligned(false);
        setWillNotDraw(false);
    }
}
