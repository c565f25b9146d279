/*
 * Draws a vector icon loaded by Glide inline in text, centred in a square of size pixels that is
 * also the span width and the minimum line height. Glide is asked for a size×size image through
 * getSize(SizeReadyCallback). onResourceReady keeps only VectorDrawable results and tints them
 * from the attached view. Both it and onLoadFailed set loadAttempted and call invalidateView.
 * attachView must run before the result arrives for the tint and the redraw to happen, and
 * invalidateView drops the view afterwards.
 */
package app.spans2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import app.ui.common.MonetColors;

import app.util2.LogUtils;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.Target;

public class VectorImageSpan extends ReplacementSpan implements LineBackgroundSpan, LineHeightSpan, Target {
    /**
     * tintMode 1 tints the icon with the view's current text colour; any other value uses the link
     * colour.
     */
    private final int size, tintMode;
    private VectorDrawable vectorDrawable;
    private Request listener;
    /**
     * Set on success and on failure and never reset.
     */
    private boolean loadAttempted;
    public int textColorMode;

    private WeakReference viewRef;

    public VectorImageSpan(int size, int textColorMode, int tintMode) {
        this.textColorMode = textColorMode;
        this.size = size;
        this.tintMode = tintMode;
    }

    /**
     * Takes the size from the view's line height but does not attach the view; attachView is still
     * needed for the tint and the redraw.
     */
    public VectorImageSpan(TextView textView, int textColorMode, int tintMode) {
        this.textColorMode = textColorMode;
        this.size = textView.getLineHeight();
        this.tintMode = tintMode;
    }

    private void invalidateView() {
        if (viewRef != null && viewRef.get() != null) {
            TextView view = (TextView) viewRef.get();

            // Invalidates whatever the view's state; the checks below only choose which message is
            // logged.
            view.invalidate();

            if (view.isAttachedToWindow() && view.isShown() && view.isLaidOut() && !view.isDirty()) {
                LogUtils.logDebugTagged("VectorImageSpan", "No other spans were still pending. Invalidating: " + this);
            } else {
                LogUtils.logDebugTagged("VectorImageSpan", "Skipped Invalidating: Shown: " + view.isShown() + " - Attached: " + view.isAttachedToWindow() + " - Laid out: " + view.isLaidOut() + " - Dirty: " + view.isDirty());
            }

            // The reference is dropped after one redraw, so later results cannot reach the view
            // without a new attachView.
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void onStart() {

    }

    public int getImageSize() {
        return this.size;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reports only the width and leaves the font metrics to chooseHeight.
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (vectorDrawable == null) return;

        int fullHeight = bottom - top;
        // Centres the icon in the line: top 0, bottom 50 and size 40 give upperEdge 0 + 25 - 20 =
        // 5, so the icon spans 5 to 45.
        int upperEdge = top + fullHeight / 2 - size / 2;

        canvas.save();
        // Translating first lets the bounds start at 0,0; restore then undoes the translation for
        // later drawing.
        canvas.translate(x, upperEdge);

        vectorDrawable.setBounds(0, 0, size, size);
        vectorDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * With size 40, descent 8, ascent -30 and a spanstartv and lineHeight of 0, downOffset is 40 -
     * 38 = 2, so ascent becomes -32. Offsets of zero or less change nothing.
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Raises ascent and top so that the line is at least as tall as the image
        int downOffset = size - (fm.descent + lineHeight - fm.ascent - spanstartv);
        if (downOffset > 0) fm.ascent -= downOffset;
        int upOffset = size - ((lineHeight + fm.bottom - fm.top) - spanstartv);
        if (upOffset > 0) fm.top -= upOffset;
    }

    // Reports the target size to the image loader
    @Override
    public final void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(size, size);
    }

    /**
     * Draws nothing; all painting is in draw.
     */
    @Override
    public void drawBackground(Canvas c, Paint p, int l, int r, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
    }

    public void setVectorDrawable(VectorDrawable vectorDrawable) {
        this.vectorDrawable = vectorDrawable;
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
            setVectorDrawable(null);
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
        // A failure still counts as attempted and still triggers the redraw, which also drops the
        // view.
        loadAttempted = true;
        setVectorDrawable(null);
        invalidateView();
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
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

    public void onResourceReady(Drawable resource, Transition transition) {
        loadAttempted = true;
        // Other drawable types are not stored, but the load still counts as attempted and the view
        // is still redrawn.
        if (resource instanceof VectorDrawable) {
            VectorDrawable vectorDrawable = (VectorDrawable) resource;
            // Tinting needs the view, so it happens before invalidateView clears the reference;
            // with no attached view, the icon is stored untinted.
            if (viewRef != null && viewRef.get() != null) {
                TextView textView = (TextView) viewRef.get();
                if (tintMode == 1)
                    vectorDrawable.setTint(textView.getCurrentTextColor());
                else vectorDrawable.setTint(MonetColors.getLinkColor());
            }

            setVectorDrawable(vectorDrawable);
        }

        invalidateView();
    }

    public void attachView(TextView textView) {
        this.viewRef = new WeakReference(textView);
    }
}
