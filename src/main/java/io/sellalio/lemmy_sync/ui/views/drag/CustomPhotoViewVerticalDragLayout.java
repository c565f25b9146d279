/*
 * Vertical drag layout whose content is a zoomable photo view created in the constructor. The drag
 * base reads getDragExtent, getDragOffset and isDragReady to learn where the displayed image sits
 * and whether it can be dragged. The listener setters route long presses and taps on the photo to
 * the drag listeners.
 */
package io.sellalio.lemmy_sync.ui.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.drag.LongPressListener;
import app.drag.TapListener;
import app.drag.VerticalDragLayout;

import app.photo.AnimatedPhotoView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CustomPhotoViewVerticalDragLayout extends VerticalDragLayout {

    public CustomPhotoViewVerticalDragLayout(Context context, AttributeSet set) {
        super(context, set);

        // The photo view is stored in content and also passed to setContent; every override below
        // casts content back to AnimatedPhotoView.
        PhotoView photoView = new AnimatedPhotoView(context);
        content = photoView;
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        setContent((AnimatedPhotoView) content);
    }

    @Override
    public void setLongPressListener(LongPressListener listener) {
        ((AnimatedPhotoView) getContent()).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongPress();
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });
    }

    /**
     * The image is cleared before the photo view and this layout are hidden, so no bitmap stays in
     * the hidden view.
     */
    @Override
    public void hideContent() {
        ((AnimatedPhotoView) getContent()).clearImage();
        ((AnimatedPhotoView) getContent()).setVisibility(GONE);
        setVisibility(GONE);
    }

    @Override
    public void setTapListener(TapListener listener) {
        ((AnimatedPhotoView) getContent()).setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }

            // Taps outside the displayed photo report the same onTap as taps on it.
            public void onOutsidePhotoTap() {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
    }

    @Override
    public int getDragExtent() {
        // Height of the image as currently displayed, after fitting and zoom; a display rect
        // running from 200 to 600 gives 400.
        return (int) (((AnimatedPhotoView) content).getDisplayRect().bottom - ((AnimatedPhotoView) content).getDisplayRect().top);
    }

    @Override
    public boolean isDragReady() {
        // Dragging waits until the photo view holds an image.
        return ((AnimatedPhotoView) content).hasImage();
    }

    @Override
    public int getDragOffset() {
        // Top of the displayed image within this layout: the rect top inside the photo view plus
        // the photo view's own top, so 200 plus 50 gives 250.
        return (int) (((AnimatedPhotoView) content).getDisplayRect().top + ((AnimatedPhotoView) content).getTop());
    }
}
