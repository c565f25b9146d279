/*
 * Spaces list items by a numbered layout style and, in AMOLED dark mode with the divider setting
 * on, draws a faint line below each visible child. getItemOffsets reserves the gaps and onDraw
 * places the line inside them, so both read the same style field.
 */
package app.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

import app.ui.common.MonetColors;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private void setInsets(Rect outRect, int left, int t, int right, int b) {
        outRect.set(DensityUtils.dpToPx(left), DensityUtils.dpToPx(t), DensityUtils.dpToPx(right), DensityUtils.dpToPx(b));
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Read on every offset and draw call; setStyle changes it in place.
     */
    int style;
    Paint dividerPaint = new Paint();

    public DividerDecoration(Context context, int style) {
        super();
        this.style = style;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Styles 5, 1 and 0 reserve only a bottom gap, with style 5 using 8dp when the thick
        // divider is on. Styles 2 and 3 pad every side, 2 with 16dp sides. Style 4 uses 8dp below
        // full-width cards and 8dp all round otherwise. Other styles get nothing.
        if (style == 5) {
            if (SettingsSingleton.getSettings().slidesThickDivider)
                setInsets(outRect, 0, 0, 0, 8);
            else
                setInsets(outRect, 0, 0, 0, 1);

        } else if (style == 4) {

            if (UiModeSingleton.isCardFullWidth(style))
                setInsets(outRect, 0, 0, 0, 8);
            else {
                setInsets(outRect, 8, 8, 8, 8);

            }
        } else if (style == 3) {
            setInsets(outRect, 8, 8, 8, 8);

        } else if (style == 2) {
            setInsets(outRect, 16, 8, 16, 8);

        } else if (style == 1 || style == 0) {
            setInsets(outRect, 0, 0, 0, 1);

        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (MonetColors.isAmoledDark() && SettingsSingleton.getSettings().amoled_divider) {

            int paddingLeft = parent.getPaddingLeft();
            int paddingRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The line is pushed into the gap below the child: 4dp for thick style 5, about
                // half a dp for thin style 5, and 8dp for styles 2 to 4. The 8dp is the middle of
                // a 16dp gap when items are padded top and bottom.
                int top = child.getBottom();
                int boublya;
                if (style == 5) {
                    if (SettingsSingleton.getSettings().slidesThickDivider)
                        boublya = DensityUtils.dpToPx(4);
                    else
                        boublya = DensityUtils.dpToPx(1) / 2;
                    top += boublya;
                } else if (style == 4 || style == 3 || style == 2) {
                    boublya = DensityUtils.dpToPx(8);
                    top += boublya;
                }
                // The line is 1dp plus one pixel tall. E.g. at density 2, a style 3 child ending
                // at 1000px gets a line from 1016 to 1019px, in the primary text color at alpha 50
                // of 255.
                int bottom = top + DensityUtils.dpToPx(1) + 1;
                dividerPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(MonetColors.getPrimaryTextColorForTheme(true), 50));
                c.drawRect(paddingLeft, top, paddingRight, bottom, dividerPaint);
            }
        }
    }
}
