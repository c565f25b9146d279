/*
 * Draws a span's text as a pill-shaped badge: a rounded rectangle filled with the background
 * color, an outline when the border color differs, and the text centered inside. getSize must run
 * before draw, because it measures the text, adds the padding and stores the result in textWidth.
 * draw then uses that value for both the badge width and the text centering.
 */
package app.spans;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import app.ui.common.MonetColors;
import app.util.DensityUtils;

import app.util2.ColorUtils;

public class BadgeSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;
    private int borderColor;
    private int padding;
    private int cornerRadius;

    private Paint paint;
    private int textWidth;

    public BadgeSpan() {
        backgroundColor = MonetColors.getButtonColor();
        borderColor = backgroundColor;
        textColor = MonetColors.getContrastTone();
        // The corner radius is passed to drawRoundRect in raw pixels, while padding is converted
        // from 8dp.
        cornerRadius = 10;
        paint = new Paint();
        padding = DensityUtils.dpToPx(8);
    }

    public BadgeSpan(int color) {
        backgroundColor = color;
        borderColor = color;
        // The label is white on colors that ColorUtils.isDark reports as dark, and black on all
        // others.
        textColor = ColorUtils.isDark(color) ? Color.WHITE : Color.BLACK;
        cornerRadius = 10;
        paint = new Paint();
        padding = DensityUtils.dpToPx(8);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        this.paint.setAntiAlias(true);
        this.paint.setColor(backgroundColor);

        this.paint.setStyle(Paint.Style.FILL);

        // The badge runs from the layout paint's ascent to its descent around baseline y, so it
        // follows the font height rather than top and bottom.
        RectF rect = new RectF(x, y + paint.ascent(), x + textWidth, y + paint.descent());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.paint);


        // draw border if different color
        if (borderColor != backgroundColor) {
            this.paint.setColor(borderColor);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(DensityUtils.dpToPxFloat(1));
            RectF stroke = new RectF(x, y + paint.ascent(), x + textWidth, y + paint.descent());
            canvas.drawRoundRect(stroke, cornerRadius, cornerRadius, this.paint);
        }


        // The text color is set on the layout's paint, which then draws the label.
        paint.setColor(textColor);

        // The cast truncates the leftover width before halving. With textWidth 56 and text 40.6
        // px, 15 px are left, so the text starts 7.5 px in.
        canvas.drawText(text, start, end, x + (int) (textWidth - paint.measureText(text.subSequence(start, end).toString())) / 2f, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        // fontMetrics is not modified, so the badge does not change the line height.
        return textWidth = ((int) paint.measureText(text, start, end) + padding);
    }
}
