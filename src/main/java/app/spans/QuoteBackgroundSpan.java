/*
 * Paints a translucent surface-colored block behind quoted lines and indents them 12dp. Each line
 * checks whether it is the span's first or last line. The first line gets a shape tapered at the
 * top, the last a shape tapered at the bottom, and lines between get a plain rectangle. One Path
 * is rewound and reused for every line.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

import app.ui.common.MonetColors;
import app.util.DensityUtils;

import androidx.core.graphics.ColorUtils;

public class QuoteBackgroundSpan implements LineBackgroundSpan, LeadingMarginSpan {

    private final Paint fillPaint = new Paint();
    private final Path path;

    public QuoteBackgroundSpan() {
        // Alpha 168 of 255 leaves the block about two-thirds opaque.
        fillPaint.setColor(ColorUtils.setAlphaComponent(MonetColors.getSurfaceColor(), 168));
        path = new Path();
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
        // Without Spanned, the span's range is unknown, so nothing is drawn.
        if (text instanceof Spanned) {

            Spanned spanned = (Spanned) text;

            int spanStart = spanned.getSpanStart(this);
            int spanEnd = spanned.getSpanEnd(this);

            boolean startThis = start == spanStart;
            // A line ending past the span end also counts as the span's last line.
            boolean endThis = end == spanEnd || end > spanEnd;

            // The radius equals the line height; for example, top 100 and bottom 148 give 48. Each
            // curve therefore spans the whole line, and the narrow edge is inset 48 px on each
            // side.
            int radius = bottom - top;
            int newRight = right - radius;
            int newLeft = left + radius;
            path.rewind();
            // A one-line span is both first and last, and it takes this branch.
            if (startThis) {
                // rounded corners on the first line of the span
                path.moveTo(newLeft, bottom - radius);

                path.quadTo(left, bottom - radius, left, bottom);
                path.lineTo(right, bottom);
                path.quadTo(right, bottom - radius, newRight, bottom - radius);
                path.lineTo(newLeft, bottom - radius);
                canvas.drawPath(path, fillPaint);
            } else if (endThis) {
                // rounded corners on the last line of the span
                path.moveTo(left, top);

                path.quadTo(left, top + radius, newLeft, top + radius);
                path.lineTo(newRight, top + radius);
                path.quadTo(right, top + radius, right, top);
                path.lineTo(left, top);
                canvas.drawPath(path, fillPaint);
            } else {
                canvas.drawRect(left, top, right, bottom, fillPaint);
            }
        }
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // do nothing
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same indent applies to every line, first or not.
        return DensityUtils.dpToPx(12);
    }
}
