/*
 * Draws a square bitmap loaded by Glide inline in text. It acts both as a ReplacementSpan that
 * reserves size pixels of width and as a Glide Target that receives the image. Glide gets a
 * size×size request from getSize(SizeReadyCallback) and reports back through onResourceReady or
 * onLoadFailed; both set loadAttempted and call invalidateView. attachView must run before the
 * result arrives for any redraw to happen, and invalidateView drops the view afterwards, so each
 * attachment allows at most one redraw. draw stays blank until a usable bitmap is stored, and
 * chooseHeight makes the line tall enough for it.
 */
package app.spans2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import java.lang.ref.WeakReference;

import app.util2.LogUtils;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.Target;

import org.apache.commons.lang3.StringUtils;

import text.spans.SpannableTextView;

public class EfficientImageSpan extends ReplacementSpan implements LineBackgroundSpan, LineHeightSpan, Target {
    /**
     * Edge length in pixels of the square image; it serves as the span width, the requested load
     * size and the minimum line height.
     */
    private final int size;
    private String text;
    private Request listener;
    private BitmapDrawable bitmapDrawable;
    /**
     * Set on success and on failure and never reset, so callers can tell a load that has been
     * answered from one still outstanding.
     */
    private boolean loadAttempted;

    /**
     * Held weakly so that a span kept by the loader does not keep the view alive; it holds a
     * SpannableTextView and is cast on each read.
     */
    private WeakReference viewRef;

    public EfficientImageSpan(String text, int size) {
        this.text = text;
        this.size = size;
    }

    /**
     * False when no view is attached or the view has been collected; otherwise whatever the view
     * reports from hasPendingImages.
     */
    private boolean hasPendingSpans() {
        if (viewRef != null) {
            SpannableTextView view = (SpannableTextView) viewRef.get();
            if (view != null) {
                return view.hasPendingImages();
            }
        }

        return false;
    }

    private void invalidateView() {
        if (viewRef != null && viewRef.get() != null) {
            SpannableTextView view = (SpannableTextView) viewRef.get();

            boolean spansPending = hasPendingSpans();
            // Redraws only if no other image is pending and the view is visible, attached, shown,
            // laid out, not dirty, not awaiting layout, has nonzero width and height and holds
            // text; otherwise it only logs the state.
            if (!spansPending && view.getVisibility() == View.VISIBLE && view.isAttachedToWindow() && view.isShown() && view.isLaidOut() && !view.isDirty() && !view.isLayoutRequested() && view.getWidth() > 0 && view.getHeight() > 0 && StringUtils.isNotEmpty(view.getText())) {
                view.invalidate();
                LogUtils.logDebugTagged("EfficientImageSpan", "No other spans were still pending. Invalidating: " + this);
            } else {
                LogUtils.logDebugTagged("EfficientImageSpan", "Skipped Invalidating: Shown: " + view.isShown() + " - Attached: " + view.isAttachedToWindow() + " - Laid out: " + view.isLaidOut() + " - Dirty: " + view.isDirty() + " - Other spans pending: " + spansPending + " - Layout requested: " + view.isLayoutRequested() + " - Width: " + view.getWidth() + " - Height: " + view.getHeight() + " - Not empty: " + StringUtils.isNotEmpty(view.getText()));
            }
            // The reference is dropped whether or not the view was redrawn, so later callbacks
            // cannot reach the view until attachView is called again.
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Reports only the width and leaves the font metrics alone, because chooseHeight adjusts the
     * line height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return size;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Leaves the reserved space blank while no bitmap is stored or the stored bitmap is
        // missing or recycled.
        if (bitmapDrawable == null) return;
        if (bitmapDrawable.getBitmap() == null) return;
        if (bitmapDrawable.getBitmap().isRecycled()) return;
        LogUtils.logDebugTagged("EfficientImageSpan", "Drawing: " + bitmapDrawable);
        int left = (int) x;
        int fullHeight = bottom - top;
        // Centres the image in the line: with top 0, bottom 80 and size 60, upperEdge is 0 + 40 -
        // 30 = 10, so the image spans 10 to 70.
        int upperEdge = top + fullHeight / 2 - size / 2;
        bitmapDrawable.setBounds(left, upperEdge, left + size, upperEdge + size);
        bitmapDrawable.draw(canvas);
    }

    /**
     * Example: size 60, descent 10, ascent -40, spanstartv 0 and lineHeight 0 give downOffset 60 -
     * 50 = 10, so ascent becomes -50. With bottom 12 and top -44, upOffset is 60 - 56 = 4, so top
     * becomes -48. Offsets of zero or less leave the metrics unchanged.
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Raises ascent and top so that the line is at least as tall as the image
        int downOffset = size - (fm.descent + lineHeight - fm.ascent - spanstartv);
        if (downOffset > 0) fm.ascent -= downOffset;
        int upOffset = size - ((lineHeight + fm.bottom - fm.top) - spanstartv);
        if (upOffset > 0) fm.top -= upOffset;
    }

    @Override
    public void onStart() {

    }

    // Reports the target size to the image loader
    @Override
    public final void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(size, size);
    }

    /**
     * Draws nothing; all painting happens in draw.
     */
    @Override
    public void drawBackground(Canvas c, Paint p, int l, int r, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {

    }

    public void setBitmap(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {
    }

    // Stores the request; a null request releases the image and the view
    @Override
    public final void setRequest(Request request) {
        listener = request;

        if (request == null) {
            LogUtils.logDebug("Cleaned up!");
            setBitmap(null);
            // Only a live reference is cleared; a collected one stays non-null, but its get
            // returns null.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.clear();
                viewRef = null;
            }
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
        // A failed load leaves the span blank, but it still counts as attempted and still asks the
        // view to redraw.
        loadAttempted = true;
        setBitmap(null);
        invalidateView();
    }

    public boolean isLoadAttempted() {
        return loadAttempted;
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

    public int getImageSize() {
        return size;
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
        loadAttempted = true;
        // Only bitmap drawables are stored; any other type leaves the stored bitmap as it was, yet
        // the load still counts as attempted and the view is still asked to redraw.
        if (resource instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
            setBitmap(bitmapDrawable);
        }
        invalidateView();
    }

    public void attachView(SpannableTextView textView) {
        // Must be called before the load result arrives for invalidateView to reach the view; each
        // call replaces the previous reference.
        this.viewRef = new WeakReference(textView);
    }
}
