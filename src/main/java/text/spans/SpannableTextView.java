/*
 * A TextView base that fills its text through a single reused SpanBuilder and dispatches taps on
 * ViewClickListener spans itself. Subclasses take an emptied builder from getBuilder, fill it, and
 * call updateText. updateText either sets the built text as a precomputed-text future on the
 * shared executor or sets it synchronously, then starts the builder's image loads against this
 * view. recycle empties the builder and cancels an unfinished future. Touches are mapped to a
 * character offset, and a press held for 250 ms fires onLongClick and suppresses the click on
 * release.
 */
package text.spans;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.TextViewCompat;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import java.util.concurrent.Future;

import app.spans2.ViewClickListener;

import app.util2.LogUtils;

import androidx.core.text.PrecomputedTextCompat;

import recycling.SpannedView;

public abstract class SpannableTextView extends BaseTextView implements SpannedView {

  private boolean longClicked = false;
  private boolean locked = false;
  private SpanBuilder builder;
  private Future future;
  private Handler handler;

  public SpannableTextView(Context context, String attrs) {
    super(context, attrs);
    applyTextStyle();
  }

  public SpannableTextView(Context context, int op, int style, int attrs) {
    super(context, op, style, attrs);
    applyTextStyle();
  }

  public SpannableTextView(Context context, AttributeSet id) {
    super(context, id);
    applyTextStyle();
  }

  /**
   * Runs from every constructor. It turns off the view's own click, long-click and focus handling,
   * while onTouchEvent routes taps to spans itself, and it disables hyphenation.
   */
  private void applyTextStyle() {
    builder = new SpanBuilder();
    handler = new Handler();

    setLongClickable(false);
    setClickable(false);
    setFocusable(false);
    setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
  }

  /**
   * Clearing here releases the previous content's image loads, so every caller starts from an
   * empty builder.
   */
  protected final SpanBuilder getBuilder() {
    builder.clear();
    return builder;
  }

  /**
   * A locked view, such as the title of a selected or closed card, leaves its links untouched and
   * handles touches as plain text.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public boolean hasPendingImages() {
    return builder.hasUnloadedImages();
  }

  public final void setSpannableText (String s){
    SpanBuilder builder = getBuilder();
    builder.append(s);

    updateText();
  }


  public final void updateText() {
    try {
      CharSequence text = builder.build();

      // The future path is taken only when canLoadAsync allows it; in both branches, image loads
      // start after the text has been handed to the view.
      if (builder.canLoadAsync()) {
        LogUtils.logDebugTagged("SPANS", "Using text future " + this);

        future = PrecomputedTextCompat.getTextFuture(text, TextViewCompat.getTextMetricsParams(SpannableTextView.this), LemmyApplication.executorService);
        setTextFuture(future);

        builder.loadImages(this);
      } else {
        LogUtils.logDebugTagged("SPANS", "Using legacy setText(): " + this);

        setText(text, BufferType.SPANNABLE);

        builder.loadImages(this);
      }
    } catch (Exception e) {
      setText("Error setting text. Please show jdoe");
      LogUtils.logException(e);
    }
  }

  @Override
  public final void recycle (){
    LogUtils.logDebugTagged("SPANS", "Recycling: " + this);
    builder.clear();

    // Cancels, with interruption, only a future that is still pending; the reference is dropped
    // either way.
    if (future != null) {
      if (!future.isDone() && !future.isCancelled()) {
        LogUtils.logDebug("CANCELLING: " + future);
        try {
          future.cancel(true);
        } catch (Exception e) {
          LogUtils.logException(e);
        }
      }

      future = null;
    }
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Locked views and plain, unspanned text fall back to normal TextView handling.
    if (locked || !(getText() instanceof Spanned)) {
      return super.onTouchEvent(event);
    }

    Spanned text = (Spanned) getText();

    int action = event.getAction();

    // A cancelled gesture drops any pending long-click callback.
    if (action == MotionEvent.ACTION_CANCEL && handler != null) {
      handler.removeCallbacksAndMessages(null);
      longClicked = false;
    }

    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
      int x = (int) event.getX();
      int y = (int) event.getY();

      // Converts the touch point to layout coordinates by removing padding and adding scroll, then
      // finds the line and character offset under it.
      x -= getTotalPaddingLeft();
      y -= getTotalPaddingTop();

      x += getScrollX();
      y += getScrollY();

      Layout layout = getLayout();
      int line = layout.getLineForVertical(y);
      int off = layout.getOffsetForHorizontal(line, x);
      float width = layout.getLineWidth(line);


      ViewClickListener[] link = text.getSpans(off, off, ViewClickListener.class);

      // The x <= width test ignores taps in the empty space to the right of a line's text, where
      // the offset would still land on the line's last character.
      if (link.length != 0 && x <= width) {
        if (action == MotionEvent.ACTION_UP) {
          if (handler != null) {
            handler.removeCallbacksAndMessages(null);
          }

          // If the 250 ms callback has already fired, the release only ends the long click and no
          // click is sent.
          if (!longClicked) {
            link[0].onClick(this);
          }

          longClicked = false;
        } else {
          // a press still held after 250ms counts as a long click
          handler.postDelayed(() -> handleLongClick(link), 250);
        }

        return true;
      } else if (action == MotionEvent.ACTION_UP) {
        if (handler != null) {
          handler.removeCallbacksAndMessages(null);
        }

        longClicked = false;
      }
    }

    return super.onTouchEvent(event);
  }

  /**
   * Marks the gesture as long-clicked so the following ACTION_UP skips onClick.
   */
  private void handleLongClick(ViewClickListener[] link) {
    clearFocus();
    link[0].onLongClick(this);

    longClicked = true;
  }


}
