// Stand-in for the image-cropper library's crop view (see CropImage). Shows a picture fitted into
// the view with a crop frame that can be moved by dragging inside it and resized by dragging an
// edge or corner.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum Guidelines {
        /**
         * Only ON exists in this stub; the library's enum also has OFF and ON_TOUCH.
         */
        ON
    }

    /**
     * This stub's result carries only the output URI, while the library's result also gives the
     * error, the original URI, the crop rectangle and more.
     */
    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped picture. */
        public Uri getUri() {
            return uri;
        }
    }

    private static final int NONE = 0, LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, MOVE = 16;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    /** The crop frame, in view coordinates, always inside imageRect. */
    private final RectF frame = new RectF();
    private final float touchSize;
    private Bitmap bitmap;
    private boolean guidelines;
    private int dragMode;
    private float lastX;
    private float lastY;

    /**
     * This stub has only a Context constructor, so it cannot be inflated from XML; the library's
     * view also takes an AttributeSet.
     */
    public CropImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSize = 24 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
    }

    void setImage(Bitmap bitmap, boolean guidelines) {
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        fit();
        invalidate();
    }

    private void fit() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        frame.set(imageRect);
        frame.inset(imageRect.width() / 10, imageRect.height() / 10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * The crop frame in the picture's own pixels.
     */
    Rect getCropRect() {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF mapped = new RectF(frame);
        inverse.mapRect(mapped);
        Rect rect = new Rect();
        mapped.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
        if (guidelines) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3;
                float y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
                canvas.drawLine(frame.left, y, frame.right, y, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = NONE;
                if (Math.abs(x - frame.left) < touchSize) dragMode |= LEFT;
                else if (Math.abs(x - frame.right) < touchSize) dragMode |= RIGHT;
                if (Math.abs(y - frame.top) < touchSize) dragMode |= TOP;
                else if (Math.abs(y - frame.bottom) < touchSize) dragMode |= BOTTOM;
                if (dragMode == NONE && frame.contains(x, y)) dragMode = MOVE;
                lastX = x;
                lastY = y;
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragMode = NONE;
                return true;
        }
    }

    private void drag(float dx, float dy) {
        float min = touchSize * 2;
        if (dragMode == MOVE) {
            dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
            dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        if ((dragMode & LEFT) != 0) frame.left = Math.max(imageRect.left, Math.min(frame.right - min, frame.left + dx));
        if ((dragMode & RIGHT) != 0) frame.right = Math.min(imageRect.right, Math.max(frame.left + min, frame.right + dx));
        if ((dragMode & TOP) != 0) frame.top = Math.max(imageRect.top, Math.min(frame.bottom - min, frame.top + dy));
        if ((dragMode & BOTTOM) != 0) frame.bottom = Math.min(imageRect.bottom, Math.max(frame.top + min, frame.bottom + dy));
    }
}
