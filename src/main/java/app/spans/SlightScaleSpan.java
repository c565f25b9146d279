/*
 * Widens glyphs by 2.5% in both drawing and measuring, so the layout width matches what is drawn.
 */
package app.spans;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class SlightScaleSpan extends MetricAffectingSpan {

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTextScaleX(1.025f);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        textPaint.setTextScaleX(1.025f);
    }
}
