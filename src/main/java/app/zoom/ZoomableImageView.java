package app.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

/**
 * Texture view whose content PhotoViewAttacher zooms and pans. imageWidth and imageHeight are the
 * content's own size; the attacher's matrices map that size into the view.
 */
public class ZoomableImageView extends TextureView {

    public float imageWidth;
    public float imageHeight;

    /**
     * Told by DoubleTapListener about single taps, since the attacher takes the touches.
     */
    protected ZoomAttacher.OnTapListener tapListener;

    public ZoomableImageView(Context context) {
        super(context);
    }

    /**
     * Shows the content through matrix, which maps content pixels to view pixels. A texture view
     * stretches its content over the whole view, so the stretch is undone first. Returns the
     * transform set, which maps the view's own bounds to where the content is drawn.
     */
    public Matrix applyMatrix(Matrix matrix) {
        Matrix transform = new Matrix();
        if (getWidth() > 0 && getHeight() > 0 && imageWidth > 0 && imageHeight > 0) {
            transform.setScale(imageWidth / getWidth(), imageHeight / getHeight());
            transform.postConcat(matrix);
        }
        setTransform(transform);
        return transform;
    }

    void onSingleTap(int x, int y) {
        if (tapListener != null) {
            tapListener.onTap(this, x, y);
        }
    }
}
