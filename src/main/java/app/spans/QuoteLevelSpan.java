/*
 * Marks nested quotes with a faint tinted background and a 4dp link-colored bar. The bar's
 * position and the indent grow by 8dp per nesting level.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util2.LogUtils;

import androidx.core.graphics.ColorUtils;

public class QuoteLevelSpan implements LineBackgroundSpan, LeadingMarginSpan {

    private Paint fillPaint = new Paint();
    private int level;

    public QuoteLevelSpan(int level) {
        LogUtils.logDebug("SPACING: " + level);
        // The level is stored zero-based, so level 1 gets no extra offset.
        this.level = level - 1;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
        int oldColor = paint.getColor();

        // Muted color at alpha 20 of 255 gives a very faint tint. The tint starts 12dp in from
        // left, since 16dp minus the 4dp margin is 12dp.
        fillPaint.setColor(ColorUtils.setAlphaComponent(MonetColors.getMutedColor(), 20));
        fillPaint.setStyle(Paint.Style.FILL);

        int margin = DensityUtils.dpToPx(4);
        canvas.drawRect(left + DensityUtils.dpToPxFloat(16) - margin, top, right, bottom, fillPaint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MonetColors.getLinkColor());
        // The bar spans from left+12dp+level*8dp to 4dp further. At level 2 (stored as 1) it runs
        // from 20dp to 24dp.
        canvas.drawRect(left + DensityUtils.dpToPxFloat(12) + (level * DensityUtils.dpToPx(8)), top, left + DensityUtils.dpToPxFloat(12) + DensityUtils.dpToPx(4) + (level * DensityUtils.dpToPx(8)), bottom, paint);

        // The color is restored because the layout keeps drawing text with this paint.
        paint.setColor(oldColor);
    }

    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int i, int i1, int i2, int i3, int i4, CharSequence charSequence, int i5, int i6, boolean b, Layout layout) {
        // do nothing
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is 8dp+16dp plus 8dp per extra level: 24dp at level 1 and 32dp at level 2.
        return DensityUtils.dpToPx(8) + DensityUtils.dpToPx(16) + (level * DensityUtils.dpToPx(8));
    }
}
