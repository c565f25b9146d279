package app.zoom;

import android.view.View;

/**
 * Callbacks of the zoom attacher (PhotoViewAttacher) on a ZoomableImageView.
 */
public final class ZoomAttacher {

    private ZoomAttacher() {
    }

    /**
     * A single tap on the zoomable view, at view coordinates x, y.
     */
    public interface OnTapListener {
        void onTap(View view, int x, int y);
    }
}
