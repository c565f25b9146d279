/*
 * Draws a text label on a filled, rounded background. The constructor sets 5dp of horizontal
 * padding and the text color, onSizeChanged keeps the background rectangle the size of the view,
 * and onDraw paints that rectangle before the text.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.util.DensityUtils;

import app.ui.common.MonetColors;

public class HideIndicator extends AppCompatTextView {
    Paint paint;
    RectF bounds;

    public HideIndicator(Context context,
                         AttributeSet attributeSet){
        super(context, attributeSet);
        int padding = (int) DensityUtils.dpToPx(5);
        setPadding(padding, 0, padding, 0);
        paint = new Paint();
        // The view is not laid out yet inside the constructor, so this rectangle starts empty;
        // onSizeChanged gives it the real width and height.
        bounds = new RectF(0, 0, getWidth(), getHeight());
        setTextColor(MonetColors.getContentTone());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(MonetColors.getHighlightColor());
        // Uses a corner radius of 20 px. It is drawn before super.onDraw so the text lands on top
        // of the fill, and the fill color is read again on every draw.
        canvas.drawRoundRect(bounds, 20, 20, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        bounds.right = w;
        bounds.bottom = h;
    }
}
