/*
 * Draws a shortcut entry as a card that fills its text line: a rounded background, a square icon
 * tile on the left once a bitmap is loaded, and one line of text beside it. All painting happens
 * in drawBackground, since draw() is empty. chooseHeight stretches the line to at least
 * totalHeight, and getSize returns the width recorded by the last drawBackground call. Glide
 * delivers the icon as a square of imageSize through the Target methods, and invalidateView asks
 * the attached TextView to redraw only when it is attached, shown, laid out and not already dirty.
 */
package app.spans2;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import app.util2.LogUtils;

import java.lang.ref.WeakReference;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.SizeReadyCallback;

import org.apache.commons.lang3.StringUtils;

/**
 * Card-shaped span: a rounded background, an optional tinted icon tile on the left and one
 * ellipsized text line beside it, with the icon delivered through Target.
 */
public class ShortcutSpan
    extends ReplacementSpan
    implements LineBackgroundSpan, LineHeightSpan, Target, Drawable.Callback, SpanCallback {
  private static String TAG = "g";
  private final RectF bounds = new RectF();
  private final Path clipPath = new Path();
  private final int radius = DensityUtils.dpToPx(12);
  /**
   * Round-rect radii run top-left, top-right, bottom-right, bottom-left, so only the tile's left
   * corners are rounded to match the card's left edge.
   */
  private final float[] radii =
      new float[] {radius, radius, 0, 0, 0, 0, radius, radius};
  static int topPadding = DensityUtils.dpToPx(12);
  static int imageSize = DensityUtils.dpToPx(56);
  /**
   * Minimum line height that chooseHeight enforces: the icon tile plus the gap above the card.
   */
  static int totalHeight = imageSize + topPadding;
  private String text;
  private Integer number;
  private Integer index;
  private int width;
  private Drawable drawable;
  private Request result;
  private WeakReference viewRef;
  private Paint paint;
  int color;

  public ShortcutSpan(int index, String text, Integer number) {
    this.index = index;
    this.text = text;
    this.number = number;

    this.paint = new Paint();

    this.color = LabelImageSpan.getDefaultColor();
  }

  @Override public void draw(Canvas canvas, final CharSequence text, int start, int end,
      float x, int top, int y, int bottom, Paint paint) {

  }

  @Override
  public void drawBackground(Canvas canvas, Paint paint, int left,
      int right, int top, int baseline, int bottom, CharSequence text, int start, int end,
      int lineNumber) {
    // The line width is recorded here because getSize returns it; before the first background
    // draw, getSize returns 0.
    width = right - left;

    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setColor(color);

    // The card starts topPadding below the line top, leaving the gap that chooseHeight added.
    canvas.drawRoundRect(left, top + topPadding, right, bottom, (float) DensityUtils.dpToPx(12),
        (float) DensityUtils.dpToPxF(12), this.paint);

    // Render Image
    if ((drawable instanceof BitmapDrawable &&
        ((BitmapDrawable) drawable).getBitmap() != null &&
        !((BitmapDrawable) drawable).getBitmap().isRecycled())) {

      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setColor(MonetColors.getButtonColor());

      bounds.set(left, top + topPadding, left + imageSize, bottom);

      clipPath.reset();
      clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
      canvas.drawPath(clipPath, this.paint);

      // The loaded bitmap is tinted with the contrast tone each draw, so the icon shows as a
      // single colour on the button-coloured tile.
      drawable.setTintList(ColorStateList.valueOf(MonetColors.getContrastTone()));

      int padding = DensityUtils.dpToPx(14);
      // A 14dp inset on each side leaves a 28dp icon centred in the 56dp tile.
      drawable.setBounds(left + padding, top + topPadding + padding, left + imageSize - padding, bottom - padding);
      drawable.draw(canvas);
    }

    drawText(paint, canvas, left, right, top, bottom, start, end);
  }

  private void drawText(final Paint paint, final Canvas canvas, int left, int right, int top,
      int bottom, int start, int end) {
    String ndText = text;
    if (number != null) {
      ndText = "(" + number + ") " + ndText;
    }

    // For "Settings shortcut: Wifi" only "Wifi" is drawn. The text between the first and second
    // colon is kept, so a "(3) " number prefix is dropped for shortcuts.
    if (isShortcut()) {
      String[] parts = ((String) ndText).split(":");
      if (parts.length > 1) {
        ndText = parts[1].trim();
      }
    }

    int textLeft = left + imageSize + DensityUtils.dpToPx(8);

    float textWidth = right - textLeft - DensityUtils.dpToPx(8);
    CharSequence ellipsize =
        TextUtils.ellipsize(ndText, (TextPaint) paint, textWidth, TextUtils.TruncateAt.END);

    float height = paint.descent() + paint.ascent();
    // Centres the text vertically on the tile: with ascent -30 and descent 8, height is -22, so
    // the baseline sits 11px below the tile centre.
    canvas.drawText((String) ellipsize, textLeft, top + topPadding + imageSize / 2f - height / 2, paint);
  }

  public int getIndex() {
    return this.index;
  }

  public boolean isShortcut() {
    return StringUtils.startsWith(this.text, "Settings shortcut");
  }

  public void onImageLoaded(final Drawable drawable, final Transition transition2) {
    // Only bitmaps are accepted; any other drawable leaves the icon unchanged, though the view is
    // still invalidated.
    if (drawable instanceof BitmapDrawable) {
      setDrawable(drawable);
    }
    LogUtils.logDebugTagged(TAG, "Loaded: " + drawable);

    invalidateView();
  }

  @Override public void onResourceReady(final Object resource,
      final Transition transition) {
    onImageLoaded((Drawable) resource, transition);
  }

  @Override
  public void onLoadFailed(final Drawable errorDrawable) {
    // The view is redrawn before its reference is cleared, since invalidateView needs the
    // reference.
    setDrawable(null);

    invalidateView();

    clearViewRef();

    LogUtils.logDebugTagged(TAG, "Load failed: " + this);
  }

  @Override public void onLoadStarted(final Drawable placeHolderDrawable) {

  }

  @Override public void onStart() {

  }

  @Override public void onStop() {

  }

  @Override public void onDestroy() {

  }

  @Override public final Request getRequest() {
    return result;
  }

  @Override public final void setRequest(final Request result) {
    this.result = result;

    // Glide passes null when it clears this target, so the icon and view reference are released.
    if (result == null) {
      LogUtils.logDebugTagged(TAG, "Cleaned up!");
      setDrawable(null);
      clearViewRef();
    }
  }

  @Override public final void getSize(final SizeReadyCallback cb) {
    // Requests the icon at the tile size, even though drawBackground later draws it inset by 14dp.
    cb.onSizeReady(imageSize, imageSize);
  }

  @Override public final void removeCallback(final SizeReadyCallback cb) {

  }

  @Override public void onLoadCleared(final Drawable placeholder) {

  }

  @Override public void invalidateDrawable(final Drawable who) {
    if (viewRef != null) {
      final TextView view = (TextView) viewRef.get();

      if (view != null) {
        view.invalidate();
      }
    }
  }

  @Override public void scheduleDrawable(final Drawable who, final Runnable what,
      final long when) {

  }

  @Override public void unscheduleDrawable(final Drawable who, final Runnable what) {

  }

  public void setDrawable(final Drawable drawable) {
    this.drawable = drawable;
  }

  @Override public void chooseHeight(final CharSequence text, final int start, final int end,
      int spanstartv, final int v, final Paint.FontMetricsInt fm) {
    // Measures the line from the span's start and pushes ascent up by the shortfall. For example,
    // with totalHeight 204 and a line that is 50px tall from spanstartv, ascent drops by 154; top
    // is raised the same way.
    int i = totalHeight - (v + fm.descent - fm.ascent - spanstartv);
    if (i > 0) {
      fm.ascent -= i;
    }

    i = totalHeight - (v + fm.bottom - fm.top - spanstartv);
    if (i > 0) {
      fm.top -= i;
    }
  }

  @Override
  public int getSize(final Paint paint, final CharSequence text, final int start,
      final int end, final Paint.FontMetricsInt fm) {
    return width;
  }

  public void attachView(final TextView view) {
    viewRef = new WeakReference<>(view);
    // Inside a swipe context, the card uses the theme background instead of the default colour.
    if (LabelImageSpan.isInSwipeContext(view)) {
      this.color = LabelImageSpan.getThemeBackground();
    }
  }

  private void clearViewRef() {
    if (viewRef != null) {
      if (viewRef.get() != null) {
        viewRef.clear();
        viewRef = null;
      }
    }
  }

  private void invalidateView() {
    if (viewRef != null) {
      if (viewRef.get() != null) {
        final TextView view = (TextView) viewRef.get();

        // Skips views that are detached, hidden, not yet laid out or already waiting to redraw,
        // since a redraw already pending will show the new icon.
        if (view.isAttachedToWindow() && view.isShown() && view.isLaidOut() && !view.isDirty()) {
          view.invalidate();

          LogUtils.logDebugTagged(TAG, "No other spans were still pending. Invalidating: " + this);
        } else {
          LogUtils.logDebugTagged(TAG, "Skipped Invalidating: Shown: " + view.isShown() + " - Attached: " + view.isShown() + " - Laid out: " + view.isLaidOut() + " - Dirty: " + view.isDirty());
        }
      }
    }
  }

}
