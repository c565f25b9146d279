/*
 * Draws a filled circle in the link color at the center of the view. The text is a single space,
 * which gives the TextView one line of content to measure. The circle's radius is a quarter of the
 * view's width, so a view 40 px wide gets a 10 px radius; onSizeChanged keeps the bounds used for
 * this up to date.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.DensityUtils;

import app.ui.common.MonetColors;

import app.util2.ColorUtils;

public class NewIndicator extends AppCompatTextView {
    Paint paint;
    RectF bounds;
    public NewIndicator(Context context,
                        AttributeSet attributeSet){
        super(context, attributeSet);

        DensityUtils.dpToPx(8);
        setPadding(0, 0, 0, 0);
        paint = new Paint();
        bounds = new RectF(0, 0, getWidth(), getHeight());
        paint.setColor(MonetColors.getLinkColor());
        // Chooses white or black text so it contrasts with the link color behind it.
        setTextColor(
            ColorUtils.isDark(MonetColors.getLinkColor()) ? Color.WHITE : Color.BLACK);
        setText(" ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 4, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        bounds.right = w;
        bounds.bottom = h;
    }
}
