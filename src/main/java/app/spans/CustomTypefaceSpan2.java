/*
 * Swaps the paint's typeface for a fixed one in both drawing and measuring, so widths match what
 * is drawn. Bold or italic that the previous typeface had but the new one lacks is faked.
 */
package app.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan2 extends  MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan2(Typeface typeface) {
        this.typeface = typeface;
    }

    private void applyTypeface(Paint paint) {
        final Typeface oldTypeface = paint.getTypeface();
        final int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        // These are styles in the old typeface but not the new one. Old BOLD_ITALIC with new
        // ITALIC leaves BOLD, so only fake bold is applied.
        final int fakeStyle = oldStyle & ~typeface.getStyle();

        if ((fakeStyle & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        if ((fakeStyle & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);

        paint.setTypeface(typeface);

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }
}
