/*
 * Draws a centered, half-transparent label in the primary text color across a canvas.
 */
package app.ads2;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.util.DensityUtils;

import app.ui.common.MonetColors;

public class SponsoredLabelDrawer {
    private Paint paint = new Paint();

    public SponsoredLabelDrawer() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.dpToPx(12));
    }

    public void draw(Canvas c) {
        paint.setColor(MonetColors.getPrimaryTextColor());
        paint.setAlpha(127);

        // Center the text in the canvas.
        int x = c.getWidth() / 2;
        // Ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the glyphs sit centered on the midline.
        int y = (int) (c.getHeight() / 2 - ((paint.descent() + paint.ascent()) / 2f)) ;
        c.drawText("Sponsored content", x, y, paint);
    }
}
