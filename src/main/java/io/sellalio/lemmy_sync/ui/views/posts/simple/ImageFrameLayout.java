/*
 * Frame layout that can paint a rounded-corner or circular shape over its children, chosen from
 * XML attributes or by the setters at runtime. The active ShapeDrawer is drawn after normal view
 * drawing and is told of every size change so its bounds follow the view.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.image.AttrIds;
import app.shape.CornerDrawer;
import app.shape.ShapeDrawer;
import app.shape.SolidOvalDrawer;

public class ImageFrameLayout extends FrameLayout {

    private ShapeDrawer shape;

    public ImageFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip draw(Canvas) by default; clearing this flag makes the overridden draw
        // run so the shape gets painted.
        setWillNotDraw(false);


        TypedArray array = context.obtainStyledAttributes(attrs, AttrIds.imageFrameStyleable);

        boolean roundedCorners = array.getBoolean(AttrIds.roundedCorners, false);
        boolean circleShape = array.getBoolean(AttrIds.circleShape, false);
        // The radius defaults to 2 when the attribute is absent, and the same value feeds
        // whichever shape is chosen.
        final int shapeRadius = array.getInt(AttrIds.shapeRadius, 2);

        array.recycle();

        // The two shapes are exclusive, so setting both attributes fails construction.
        if(roundedCorners && circleShape) {
            throw new RuntimeException("Cannot have rounded corners and circle shape");
        }

        if(circleShape) {
            setCircleShape(shapeRadius);
        } else if(roundedCorners) {
            setRoundedCorners(shapeRadius);
        }
    }

    public void clearShape() {
        this.shape = null;
    }

    public void setRoundedCorners(int radius) {
        this.shape = new CornerDrawer(radius);
    }

    public void setCircleShape(int radius) {
        this.shape = new SolidOvalDrawer(radius);
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape is painted after super.draw, so it sits on top of the background and the
        // children.
        super.draw(canvas);

        if(shape != null) {
            shape.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(shape != null) {
            shape.updateBounds(w, h, oldw, oldh);
        }
    }


}
