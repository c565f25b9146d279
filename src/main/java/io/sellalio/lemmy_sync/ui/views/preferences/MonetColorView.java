/*
 * Color swatch that draws a filled circle in its color. When the view is selected, it overlays a
 * selection indicator inset by a fifth of the width, and onMeasure forces the view square. The
 * starting color can come from a color string attribute; setColor updates both the field and the
 * paint, then repaints.
 */
package io.sellalio.lemmy_sync.ui.views.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.util.PaddingUtils;

import app.image.ResourceIds;
import app.image.AttrIds;

public class MonetColorView extends View {

    public MonetColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.MonetColorView);
        // Without the attribute, the color field stays at its default 0, so the paint starts fully
        // transparent. Color.parseColor throws IllegalArgumentException on a string it cannot
        // parse.
        if (ta.hasValue(AttrIds.MonetColorView_color)) {
            color = Color.parseColor(ta.getString(AttrIds.MonetColorView_color));
        }
        ta.recycle();
        selectionIndicator = getResources().getDrawable(ResourceIds.color_selected_indicator);
        // init must come after the attribute read, because it copies the color field into the new
        // paint.
        init();
    }

    Paint paint;
    int color;

    public int getColor() {
        // Reads from the paint, which init and setColor keep equal to the color field.
        return paint.getColor();
    }

    public void init() {
        PaddingUtils.setAllPadding(this, 16);
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    Drawable selectionIndicator;

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
        if (isSelected()) {
            // Example: width 100 gives padding 20, so the indicator covers 20 to 80 across and 20
            // to height minus 20 down.
            int padding = getWidth() / 5;
            selectionIndicator.setBounds(padding, padding, getWidth() - padding, getHeight() - padding);
            selectionIndicator.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        // The height spec is overridden by the measured width, so the swatch is always square.
        setMeasuredDimension(width, width);
    }


}
