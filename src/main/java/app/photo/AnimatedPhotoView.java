/*
 * Photo view that can hold a still bitmap, a Glide GIF or a platform animated image. It controls
 * playback by checking the current drawable's type on each call. Playback methods stop, start or
 * restart whichever animated type is present and do nothing for still images.
 */
package app.photo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import io.sellalio.lemmy_sync.LemmyApplication;

import android.graphics.drawable.AnimatedImageDrawable;

import uk.co.senab.photoview.PhotoView;

public class AnimatedPhotoView extends PhotoView {

    public AnimatedPhotoView(Context context) {
        super(context);
    }

    @Override
    public Drawable getDrawable() {
        return super.getDrawable();
    }

    /**
     * Frame position and frame count are both reported as 0.
     */
    public int getCurrentFrame() {
        return 0;
    }

    public int getFrameCount() {
        return 0;
    }

    /**
     * Animated images are stopped before the drawable is dropped, and Glide's request for this
     * view is cleared so a pending load cannot set an image again. A still image only has its
     * drawable removed.
     */
    public void clearImage() {
        if (isGifDrawable()) {
            ((GifDrawable) getDrawable()).stop();
            this.setImageDrawable(null);
            Glide.with(LemmyApplication.getAppContext()).clear(this);
        }
        else if (isOtherAnimatedDrawable()) {
            ((AnimatedImageDrawable) getDrawable()).stop();
            this.setImageDrawable(null);
            Glide.with(LemmyApplication.getAppContext()).clear(this);
        }
        else {
            this.setImageDrawable(null);
        }
    }

    /**
     * A bitmap drawable counts only if it still holds a bitmap. Both animated types count as
     * loaded, and any other drawable type gives false.
     */
    public boolean hasImage() {
        Drawable drawable = getDrawable();
        if (drawable == null)
            return false;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap() != null;
        else if (drawable instanceof GifDrawable) {
            return true;
        }
        else if (drawable instanceof AnimatedImageDrawable) {
            return true;
        }
        return false;
    }


    public boolean isGifDrawable() {
        return getDrawable() != null && getDrawable() instanceof GifDrawable;
    }

    public boolean isOtherAnimatedDrawable() {
        return getDrawable() != null && getDrawable() instanceof AnimatedImageDrawable;
    }

    public void stopAnimation() {
        if (isGifDrawable())
            ((GifDrawable) getDrawable()).stop();
        else if (isOtherAnimatedDrawable())
            ((AnimatedImageDrawable) getDrawable()).stop();
    }

    /**
     * Stops, then plays again from the first frame.
     */
    public void resetAnimation() {
        // GIFs restart through Glide's startFromFirstFrame, while the platform drawable is stopped
        // and started again.
        if (isGifDrawable()) {
            ((GifDrawable) getDrawable()).stop();
            ((GifDrawable) getDrawable()).startFromFirstFrame();
        }
        else if (isOtherAnimatedDrawable()) {
            ((AnimatedImageDrawable) getDrawable()).stop();
            ((AnimatedImageDrawable) getDrawable()).start();
        }
    }

    public void startAnimation() {
        if (isGifDrawable())
            ((GifDrawable) getDrawable()).start();
        else if (isOtherAnimatedDrawable())
            ((AnimatedImageDrawable) getDrawable()).start();
    }
}
