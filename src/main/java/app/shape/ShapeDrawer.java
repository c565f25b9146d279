/*
 * Contract for shapes that a view sizes through updateBounds and then paints through draw.
 */
package app.shape;

import android.graphics.Canvas;

public interface ShapeDrawer {
    void updateBounds(int width, int height, int oldWidth, int oldHeight);

    void draw(Canvas canvas);
}
