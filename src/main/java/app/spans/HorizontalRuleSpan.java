/*
 * Draws a 3-pixel-high rule at the vertical middle of the line, from x to the canvas width, in the
 * layout paint's current color. It takes no horizontal space.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class HorizontalRuleSpan extends ReplacementSpan {

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int lineY = (top + bottom) / 2;
        RectF rect = new RectF(x, lineY, x + canvas.getWidth(), lineY + 3);
        canvas.drawRect(rect, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetrics) {
        return 0;
    }
}
