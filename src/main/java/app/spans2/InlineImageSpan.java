/*
 * Draws a Glide-loaded bitmap or animated GIF inline in text at a fixed width×height, with its
 * bottom edge on the bottom of the line. Glide learns the target size from
 * getSize(SizeReadyCallback) and delivers the result to onResourceReady. That method stores the
 * drawable and, for GIFs, starts looping playback with this span as the drawable callback.
 * attachView supplies the TextView that invalidateView and invalidateDrawable redraw, and the text
 * colour used to tint the shared placeholder while no image is stored and tinted is set. A null
 * request stops any GIF and releases the drawable and the view.
 */
package app.spans2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.lang.ref.WeakReference;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public class InlineImageSpan extends ReplacementSpan implements Target, Drawable.Callback, SpanCallback {
    public final int width;
    public final int height;
    /**
     * When true, the shared placeholder is drawn in the text colour until an image arrives; when
     * false, the space stays blank.
     */
    private final boolean tinted;
    private String text;
    private Request listener;
    private Drawable drawable;
    private WeakReference viewRef;
    /**
     * Captured in attachView; it stays 0 if attachView was never called.
     */
    private int textColor;

    public InlineImageSpan(String text, int size, boolean tinted) {
        this(text, size, size, tinted);
    }

    public InlineImageSpan(String text, int width, int height) {
        this(text, width, height, false);
    }

    public InlineImageSpan(String text, int width, int height, boolean tinted) {
        this.text = text;
        this.width = width;
        this.height = height;
        this.tinted = tinted;
    }

    /**
     * Clears only a live reference; once the view has been collected, the field stays non-null but
     * its get returns null.
     */
    private void clearViewRef() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


    /**
     * Redraws only a view that is attached, shown, laid out and not dirty. The reference is kept
     * afterwards, so GIF frames can still invalidate the view through invalidateDrawable.
     */
    private void invalidateView() {
        if (viewRef != null && viewRef.get() != null) {
            TextView view = (TextView) viewRef.get();

            if (view.isAttachedToWindow() && view.isShown() && view.isLaidOut() && !view.isDirty()) {
                view.invalidate();
                LogUtils.logDebugTagged("InlineImageSpan", "No other spans were still pending. Invalidating: " + this);
            } else {
                LogUtils.logDebugTagged("InlineImageSpan", "Skipped Invalidating: Shown: " + view.isShown() + " - Attached: " + view.isAttachedToWindow() + " - Laid out: " + view.isLaidOut() + " - Dirty: " + view.isDirty());
            }
        }
    }

    /**
     * Makes the line reserve exactly height above the baseline and nothing below it: height 48
     * gives ascent and top -48, and descent and bottom 0. fm may be null, in which case only the
     * width is returned.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            fm.ascent = -height;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (drawable != null) {
            canvas.save();
            // Moves the origin so that the drawable's bottom edge meets the bottom of the line:
            // with bottom 100 and height 48, drawing starts at y 52.
            canvas.translate(x, bottom - height);

            if (drawable instanceof BitmapDrawable) {
                // A bitmap is drawn only while it is present and not recycled; any exception
                // thrown while drawing is swallowed, so the rest of the text still renders.
                if (((BitmapDrawable) drawable).getBitmap() != null && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                    drawable.setBounds(0, 0, width, height);
                    try {
                        drawable.draw(canvas);
                    } catch (Exception e) {
                        // Drawing errors are ignored
                    }
                }
            } else if (drawable instanceof GifDrawable && ((GifDrawable) drawable).isRunning()) {
                // A GIF is drawn only while it is running, so a stopped animation leaves the space
                // blank.
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
            }


            // Pairs with the save above, so the translation does not carry over into later drawing
            // on the canvas.
            canvas.restore();
        } else {
            if (tinted) {
                canvas.save();
                canvas.translate(x, bottom - height);
                // The placeholder is one static drawable shared by every span, so its tint and
                // bounds are set on each draw, just before drawing it.
                LemmyApplication.defaultPlaceholderDrawable.setTint(textColor);
                LemmyApplication.defaultPlaceholderDrawable.setBounds(0, 0, width, height);
                LemmyApplication.defaultPlaceholderDrawable.draw(canvas);
                canvas.restore();

            }
        }
    }

    @Override
    public void onStart() {
    }

    public int getWidth() {
        return width;
    }

    // Reports the target size to the image loader
    @Override
    public final void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(this.width, this.height);
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {
    }

    // Stores the request; a null request stops the animation and releases the image and the view
    @Override
    public final void setRequest(Request request) {
        this.listener = request;

        if (request == null) {
            LogUtils.logDebug("Cleaned up!");
            // Removing the callback as well as stopping playback means no further frames reach
            // invalidateDrawable.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
                ((GifDrawable) drawable).setCallback(null);
            }

            setDrawable(null);
            clearViewRef();
        }
    }

    @Override
    public final Request getRequest() {
        return listener;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    // Load failed
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Clears any earlier image, redraws once, then drops the view, so later frames or loads
        // cannot invalidate it without a new attachView.
        setDrawable(null);
        invalidateView();
        clearViewRef();
        LogUtils.logDebugTagged("InlineImageSpan", "Load failed: " + this);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // Forwards to the Drawable overload; the resource must be a Drawable, or the cast throws
        // ClassCastException.
        onResourceReady((Drawable) resource, transition);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    public String getText() {
        return text;
    }

    public void onResourceReady(Drawable resource, Transition transition) {
        // Drawables that are neither bitmaps nor GIFs are not stored, though the view is still
        // asked to redraw.
        if (resource instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
            setDrawable(bitmapDrawable);
        } else if (resource instanceof GifDrawable) {
            GifDrawable animatedDrawable = (GifDrawable) resource;
            setDrawable(animatedDrawable);
            // A loop count of -1 makes the GIF loop without end. The callback sends each new frame
            // to invalidateDrawable, and invalidateSelf triggers that path at once so the first
            // frame is drawn.
            animatedDrawable.setLoopCount(-1);
            animatedDrawable.setCallback(this);
            animatedDrawable.start();
            animatedDrawable.invalidateSelf();

        }

        LogUtils.logDebugTagged("InlineImageSpan", "Loaded: " + resource);
        invalidateView();
    }


    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Must precede the load result for the redraw to reach the view. The text colour is read only
     * here, so later colour changes on the view do not reach the placeholder tint.
     */
    public void attachView(TextView textView) {
        this.viewRef = new WeakReference(textView);

        this.textColor = textView.getCurrentTextColor();
    }

    /**
     * Called for each GIF frame; it redraws the whole view without the checks that invalidateView
     * applies.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        if (viewRef != null) {
            TextView view = (TextView) viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    /**
     * Frames are not scheduled here; these empty methods only satisfy Drawable.Callback.
     */
    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

}
