package app.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap steps the zoom from the minimum to the mid and the maximum scale, then back to the
 * minimum, around the tapped point. A confirmed single tap goes to the view's tap listener.
 */
public class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final PhotoViewAttacher attacher;

    public DoubleTapListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        ZoomableImageView view = attacher.getImageView();
        if (view == null) {
            return false;
        }
        view.onSingleTap((int) e.getX(), (int) e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = attacher.getScale();
        float x = e.getX();
        float y = e.getY();
        if (scale < attacher.getMidScale()) {
            attacher.setScale(attacher.getMidScale(), x, y, true);
        } else if (scale < attacher.getMaximumScale()) {
            attacher.setScale(attacher.getMaximumScale(), x, y, true);
        } else {
            attacher.setScale(attacher.getMinimumScale(), x, y, true);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
