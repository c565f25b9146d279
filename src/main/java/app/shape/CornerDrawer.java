/*
 * Paints the four corners of a view in a mode color, so the content looks rounded with a 12dp
 * radius. updateBounds builds a top path holding both top corners in the band y 0 to radius, and a
 * bottom path in the same band. draw paints the top path in place and the bottom one shifted down
 * by height minus radius.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.util.DensityUtils;

public class CornerDrawer implements ShapeDrawer {
    private int colorMode;
    private Paint paint;
    private float radius;
    private Path topPath;
    private Path bottomPath;
    private int height;

    public CornerDrawer(int colorMode) {
        this.colorMode = colorMode;
        paint = new Paint();
        topPath = new Path();
        bottomPath = new Path();
        radius = DensityUtils.dpToPx(12);
    }

    @Override
    public void updateBounds(int width, int height, int oldWidth, int oldHeight) {
        this.height = height;
        // Paths are rebuilt only when the width changes. Height is stored on every call because
        // only the bottom translation depends on it.
        if (radius > 0 && width > 0 && height > 0 && width != oldWidth) {
            topPath.rewind();
            bottomPath.rewind();
            // Each corner is the wedge between the corner point and a quadratic curve, closed by
            // the fill: from (r,0), curving to (0,r), then back to (0,0).
            topPath.moveTo(radius, 0);
            topPath.quadTo(0, 0, 0, radius);
            topPath.lineTo(0, 0);
            topPath.moveTo(width - radius, 0);
            topPath.quadTo(width, 0, width, radius);
            topPath.lineTo(width, 0);
            bottomPath.moveTo(0, 0);
            bottomPath.quadTo(0, radius, radius, radius);
            bottomPath.lineTo(0, radius);
            bottomPath.moveTo(width, 0);
            bottomPath.quadTo(width, radius, width - radius, radius);
            bottomPath.lineTo(width, radius);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (topPath != null && bottomPath != null) {
            paint.setColor(ColorModes.colorForMode(colorMode));
            canvas.drawPath(topPath, paint);
            canvas.save();
            // Example: a radius of 36px and a height of 500 shift the bottom band to y 464, so its
            // corners end at the bottom edge.
            canvas.translate(0, height - radius);
            canvas.drawPath(bottomPath, paint);
            canvas.restore();
        }
    }
}
