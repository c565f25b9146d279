package app.videoview;

import android.content.Context;
import android.view.View;

import app.zoom.PhotoViewAttacher;
import app.zoom.ZoomAttacher;
import app.zoom.ZoomableImageView;

/**
 * Video surface that can be pinched, panned and double-tapped like a photo. The video keeps its
 * aspect ratio inside the view.
 */
public class ZoomTextureView extends ZoomableImageView {

    private final PhotoViewAttacher attacher;

    public ZoomTextureView(Context context) {
        super(context);
        attacher = new PhotoViewAttacher(this, false);
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    /**
     * The video's own size in pixels; the attacher refits it into the view.
     */
    public void setVideoSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        attacher.update();
        // The attacher refits on the next layout pass.
        requestLayout();
    }

    /**
     * While zoomable the attacher takes the touches and reports taps and long presses; otherwise
     * the view's own click handling does.
     */
    public void setPhotoLongClickListener(View.OnLongClickListener listener) {
        attacher.setOnLongClickListener(listener);
        setOnLongClickListener(listener);
    }

    public void setPhotoTapListener(ZoomAttacher.OnTapListener listener) {
        tapListener = listener;
        setOnClickListener(listener == null ? null : v -> listener.onTap(v, 0, 0));
    }
}
