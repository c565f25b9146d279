/*
 * Span that draws and measures text with a given typeface, optionally with a color and a text size
 * scale. Both update methods go through applyTypeface, so measured and drawn text use the same
 * face.
 */
package io.sellalio.lemmy_sync.ui.util.spans;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
  private final Typeface typeface;
  private final float textSizeScale;
  /**
   * 0 means no color override, so updateDrawState keeps the paint's own color.
   */
  private int textColor = 0;

  public CustomTypefaceSpan(String family, Typeface typeface) {
    super(family);
    this.typeface = typeface;
    this.textSizeScale = 1;
  }

  private void applyTypeface(Paint paint, Typeface tf) {
    Typeface old = paint.getTypeface();
    int oldStyle = old == null ? 0 : old.getStyle();
    // These are the style bits the old typeface had and the new one lacks. For example, old BOLD
    // (1) and new NORMAL (0) give 1, so fake bold is switched on.
    int fake = oldStyle & ~tf.getStyle();
    // Keep bold text bold when the new typeface has no bold style
    if ((fake & Typeface.BOLD) != 0) {
      paint.setFakeBoldText(true);
    }
    paint.setTypeface(tf);
  }

  @Override
  public void updateDrawState(TextPaint tp) {
    // The only constructor sets the scale to 1, so the size is left unchanged.
    tp.setTextSize(tp.getTextSize() * textSizeScale);

    if (textColor != 0) {
      tp.setColor(textColor);
    }

    applyTypeface(tp, typeface);
  }

  @Override
  public void updateMeasureState(TextPaint paint) {
    applyTypeface(paint, typeface);
    paint.setTextSize(paint.getTextSize() * textSizeScale);
  }
}
