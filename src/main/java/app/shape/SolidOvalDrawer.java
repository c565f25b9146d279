/*
 * Fills around an oval sized to the view with a mode color. updateBounds rebuilds the oval only
 * when the size changes and is positive, and draw paints only once the path holds an oval.
 */
package app.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class SolidOvalDrawer implements ShapeDrawer {
    private Paint paint;
    private Path path;
    private int colorMode;

    public SolidOvalDrawer(int colorMode) {
        this.colorMode = colorMode;
        paint = new Paint();
        path = new Path();
    }

    @Override
    public void updateBounds(int width, int height, int oldWidth, int oldHeight) {
        if ((width != oldWidth || height != oldHeight) && width > 0 && height > 0) {
            path.rewind();
            // toggleInverseFillType flips the fill type; with the inverse type, drawPath paints
            // everything outside the oval.
            path.toggleInverseFillType();
            path.addOval(0, 0, width, height, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!path.isEmpty()) {
            paint.setColor(ColorModes.colorForMode(colorMode));
            canvas.drawPath(path, paint);
        }
    }
}
