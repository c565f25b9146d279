/*
 * Draws a link as a fixed-size preview card inside text and also serves as the Glide target that
 * loads the card's image. The constructor derives the card height from the given width, builds the
 * corner masks and picks default colours; attachView then supplies the TextView to redraw and may
 * switch to swipe colours. Glide sizes its request through getSize(SizeReadyCallback) and hands
 * back a bitmap or GIF through onResourceReady, or reports failure through onLoadFailed. draw()
 * paints, in order, the background, a loading or error icon or the image, a text band with the
 * link, and the corner masks. setRequest(null) stops any GIF and drops the image and view
 * reference.
 */
package app.spans2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.image.ResourceIds;

import app.links.LinkClassifier;

import app.linkfilter.PreviewFilter;

import com.bumptech.glide.request.transition.Transition;

import app.ui.common.MonetColors;

import app.util.DensityUtils;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.lang.ref.WeakReference;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.SizeReadyCallback;

import org.apache.commons.lang3.StringUtils;

public class LinkPreviewSpan extends ReplacementSpan implements Target, Drawable.Callback, SpanCallback {
  /**
   * Extra space reserved above the card in the line's font metrics, so the card sits 12dp below
   * the line above it.
   */
  static int textOffset = DensityUtils.dpToPx(12);
  public String tag = LinkPreviewSpan.class.getSimpleName();
  private final int width;
  private final int height;
  private final Paint fillPaint;
  private final Path topCorners;
  private final Path bottomCorners;
  private final float cornerRadius;
  private final Drawable loadingIcon;
  private final Drawable errorIcon;
  private String link;
  private String host;
  private Drawable drawable;
  private Request result;
  private WeakReference viewRef;
  private Integer number;
  boolean loadFailed = false;
  int backgroundColor;
  int cornerColor;
  private int textColor;

  public LinkPreviewSpan(String link, int width, Integer number) {
    this.link = link;
    this.host = PreviewFilter.toPreviewUrl(link);
    this.number = number;
    this.width = width;

    // Scales the host-specific aspect ratio to the given width, e.g. width 1080 on a non-GitHub
    // host gives 1080 / 600 * 350 = 630, and on a GitHub host gives 1080 / 1200 * 600 = 540.
    height = (int) (((float) width / computeWidth()) * computeHeight());

    topCorners = new Path();
    bottomCorners = new Path();
    cornerRadius = DensityUtils.dpToPxF(12);

    if (cornerRadius > 0 && width > 0 && height > 0) {
      topCorners.rewind();
      bottomCorners.rewind();

      // Each top shape runs along the rounded curve and back to the card's corner point, so
      // filling it with cornerColor hides the square corner outside the curve.
      topCorners.moveTo(cornerRadius, 0);
      topCorners.quadTo(0, 0, 0, cornerRadius);
      topCorners.lineTo(0, 0);
      topCorners.moveTo(width - cornerRadius, 0);
      topCorners.quadTo(width, 0, width, cornerRadius);
      topCorners.lineTo(width, 0);

      // Built with its origin at the top edge, so draw() must translate to height - cornerRadius
      // before painting it.
      bottomCorners.moveTo(0, 0);
      bottomCorners.quadTo(0, cornerRadius, cornerRadius, cornerRadius);
      bottomCorners.lineTo(0, cornerRadius);
      bottomCorners.moveTo(width, 0);
      bottomCorners.quadTo(width, cornerRadius, width - cornerRadius, cornerRadius);
      bottomCorners.lineTo(width, cornerRadius);
    }

    fillPaint = new Paint();

    loadingIcon = LemmyApplication.getAppContext().getDrawable(ResourceIds.linkPreviewLoading).mutate();
    loadingIcon.setTint(MonetColors.getSecondaryTextColor());

    errorIcon = LemmyApplication.getAppContext().getDrawable(ResourceIds.linkPreviewError).mutate();
    errorIcon.setTint(MonetColors.getSecondaryTextColor());

    backgroundColor = LabelImageSpan.getDefaultColor();
    cornerColor = MonetColors.getHighlightColor();
  }

  @Override
  public void draw(Canvas canvas, final CharSequence text, int start, int end,
      float x, int top, int y, int bottom, Paint paint) {
    canvas.save();
    // Moves the origin so the card's bottom edge meets the line's bottom, matching the negative
    // ascent reserved in getSize.
    canvas.translate(x, bottom - height);
    fillPaint.setColor(backgroundColor);
    canvas.drawRect(0, 0, width, height, fillPaint);

    // Until an image arrives, a 36dp icon sits in the centre: the loading icon by default, or the
    // error icon once onLoadFailed has set loadFailed.
    if (drawable == null) {
      int drawableSize = DensityUtils.dpToPx(36);

      if (!loadFailed) {
        loadingIcon.setBounds((width / 2) - (drawableSize / 2), (height / 2) - (drawableSize / 2), (width / 2) + (drawableSize / 2), (height / 2) + (drawableSize / 2));
        loadingIcon.draw(canvas);
      } else {
        errorIcon.setBounds((width / 2) - (drawableSize / 2), (height / 2) - (drawableSize / 2), (width / 2) + (drawableSize / 2), (height / 2) + (drawableSize / 2));
        errorIcon.draw(canvas);
      }
    }

    if (drawable instanceof BitmapDrawable) {
      if (((BitmapDrawable) drawable).getBitmap() != null && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
      }
    } else if (drawable instanceof GifDrawable) {
      // A GIF is drawn only while running, so a GIF stopped in setRequest(null) leaves just the
      // background.
      if (((GifDrawable) drawable).isRunning()) {
        try {
          drawable.setBounds(0, 0, width, height);
          drawable.draw(canvas);
        } catch (Exception e) {
          LogUtils.logException(e);
        }
      }
    }

    // With ascent negative, textHeight is the text size minus the glyph extent plus 8dp. For
    // example, size 40, ascent -37, descent 10 and 8dp = 24px give -27 + 24 + 40 = 37.
    float textHeight = (paint.descent() + paint.ascent()) + (float) DensityUtils.dpToPxF(8);

    textHeight += paint.getTextSize();
    LogUtils.logDebug("Height: " + textHeight);

    fillPaint.setColor(backgroundColor);
    // Covers the bottom of the card behind the text, e.g. from height - 37 - 40 - 24 to height
    // with the numbers above, so the link stays readable over the image.
    canvas.drawRect(0, height - textHeight - paint.getTextSize() - DensityUtils.dpToPx(8), width, height, fillPaint);

    float textWidth = width - DensityUtils.dpToPx(16);
    CharSequence sequence = getLink();

    if (number != null) {
      sequence =
          ("(" + number + ") ") + sequence;
    }

    // The link is cut to the card width less 8dp on each side; the optional "(n) " prefix is added
    // before cutting, so the prefix is always shown.
    CharSequence ellipsize = TextUtils
        .ellipsize(sequence, (TextPaint) paint, textWidth,
            TextUtils.TruncateAt.END);

    int color = paint.getColor();
    paint.setColor(MonetColors.getPrimaryTextColor());
    // The span's own paint is borrowed for the text and its colour is put back afterwards, so
    // later text in the same TextView keeps its colour.
    canvas.drawText((String) ellipsize, DensityUtils.dpToPx(8), height - textHeight, paint);
    paint.setColor(color);

    // For YouTube links, once an image is loaded, the application's default avatar bitmap is drawn
    // centred over it.
    if (LinkClassifier.isYouTube(link) && drawable != null) {
      canvas.drawBitmap(
          LemmyApplication.defaultAvatarBitmap,
          (width / 2) - (
              LemmyApplication.defaultAvatarBitmap.getWidth() /
                  2),
          (height / 2) - (
              LemmyApplication.defaultAvatarBitmap.getHeight() /
                  2),
          null
      );
    }

    fillPaint.setColor(cornerColor);

    canvas.drawPath(topCorners, fillPaint);
    // Corner masks go last so they cover the image and the text band at the corners.
    canvas.translate(0, height - cornerRadius);
    canvas.drawPath(bottomCorners, fillPaint);

    canvas.restore();

  }

  @Override public void onStart() {

  }

  @Override public void onResourceReady(final Object resource, final Transition transition) {
    // Glide's result goes through onImageLoaded, which accepts only bitmaps and GIFs.
    onImageLoaded((Drawable) resource, transition);
  }

  @Override public void onLoadFailed(final Drawable errorDrawable) {
    // loadFailed makes draw() show the error icon. The view is redrawn before its reference is
    // dropped, because invalidateView needs it.
    loadFailed = true;
    setDrawable(null);

    invalidateView();

    clearViewRef();

    LogUtils.logDebugTagged(tag, "Load failed: " + this);
  }

  @Override public void onLoadStarted(final Drawable placeHolderDrawable) {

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

    // Glide passes null when it clears this target; any GIF is stopped and detached first, so it
    // does not keep calling invalidateDrawable after the drawable is dropped.
    if (result == null) {
      LogUtils.logDebugTagged(tag, "Cleaned up: " + this);
      if (drawable instanceof GifDrawable) {
        ((GifDrawable) drawable).stop();
        ((GifDrawable) drawable).setCallback(null);
      }

      setDrawable(null);
      clearViewRef();
    }
  }

  @Override public final void getSize(final SizeReadyCallback cb) {
    // Requests the image at exactly the card's pixel size, which draw() later uses as the image
    // bounds.
    cb.onSizeReady(width, height);
  }

  @Override public final void removeCallback(final SizeReadyCallback cb) {

  }

  @Override public void onLoadCleared(final Drawable placeholder) {

  }

  /**
   * Called by a running GIF for each frame, redrawing the TextView while it is still reachable.
   */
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

  /**
   * Drawables other than bitmaps and GIFs leave the current drawable unchanged, though the view is
   * still invalidated. A GIF is set to loop forever (-1) and gets this span as its callback, so
   * its frames reach the TextView.
   */
  public void onImageLoaded(final Drawable drawable, final Transition transition2) {

    if (drawable instanceof BitmapDrawable) {
      setDrawable(drawable);
    } else if (drawable instanceof GifDrawable) {
      setDrawable((GifDrawable) drawable);
      ((GifDrawable) this.drawable).setLoopCount(-1);
      ((GifDrawable) this.drawable).setCallback(this);
      ((GifDrawable) this.drawable).start();
      ((GifDrawable) this.drawable).invalidateSelf();
    }

    LogUtils.logDebugTagged(tag, "Loaded: " + drawable + " - " + this);

    invalidateView();
  }

  public void setDrawable(final Drawable drawable) {
    this.drawable = drawable;
  }

  @Override
  public int getSize(final Paint paint, final CharSequence text, final int start,
      final int end, final Paint.FontMetricsInt fm) {

    // Raises the line by the card height plus textOffset, with nothing below the baseline; the
    // returned width is the horizontal space the span takes.
    if (fm != null) {
      int i = this.height + textOffset;
      fm.descent = 0;
      fm.ascent = -i;
      fm.top = fm.ascent;
      fm.bottom = 0;
    }

    return width;
  }

  public String getHost() {
    return host;
  }

  public int computeWidth() {

    if (isGithubLink()) {
      return 1200;
    } else {
      return 600;
    }
  }

  public int computeHeight() {

    if (isGithubLink()) {
      return 600;
    } else {
      return 350;
    }
  }

  public String getLink() {
    return link;
  }

  public boolean isGithubLink() {
    return StringUtils.contains(getHost(), "github.com");
  }

  /**
   * Must be called before results arrive, or they only appear on the view's next redraw. Inside a
   * swipe context, the theme background and on-primary corner colour replace the defaults.
   */
  public void attachView(final TextView view) {
    viewRef = new WeakReference<>(view);
    this.textColor = view.getCurrentTextColor();

    if (LabelImageSpan.isInSwipeContext(view)) {
      backgroundColor = LabelImageSpan.getThemeBackground();
      cornerColor = MonetColors.getOnPrimaryColor();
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
    LogUtils.logDebugTagged(tag, "Starting invalidate: " + viewRef
        + ((viewRef != null && viewRef.get() != null ? " - " + viewRef.get() : "")));
    if (viewRef != null && viewRef.get() != null) {
      final TextView view = (TextView) viewRef.get();
      view.invalidate();
      LogUtils.logDebugTagged(tag, "Invalidating: " + this);
    }
  }

}
