/*
 * Shows a "Loading" label whose trailing dots cycle while animating, and has a CommentDecorator
 * draw a row overlay behind the text. advanceAnimation shows one frame and posts itself to run
 * again after 350 ms. The posted task only continues while the animating flag is set, so
 * stopAnimation or a call with false ends the loop.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;

import io.sellalio.lemmy_sync.ui.views.comments.CommentDecorator;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

public class LoadingTextView extends BaseTextView implements CommentDecorator.RowDecoratorHolder  {
    private boolean animating;
    private int dotIndex;
    private Runnable animationTask;
    String frameLoading = "Loading";
    String frameDot = "Loading.";
    String frameDots2 = "Loading..";
    String frameDots3 = "Loading...";
    private CommentDecorator painter;

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) setForceDarkAllowed(false);
        painter = new CommentDecorator(context, this, true);
    }

    static boolean isAnimating(LoadingTextView view) {
        return view.animating;
    }

    public void stopAnimation() {
        if (animationTask != null) {
            removeCallbacks(animationTask);
        }
        animating = false;
    }

    public void advanceAnimation(boolean animate) {
        // Starting from idle, or stopping, resets to the first frame. Example: from idle, a true
        // call shows "Loading" and leaves dotIndex at 1. Later ticks show one, two, then three
        // dots, and after the third the index goes from 4 back to 0.
        if (!animating || !animate) {
            dotIndex = 0;
        }
        animating = animate;

        if (animate) {
            if (dotIndex == 0) {
                setText(frameLoading);
            } else if (dotIndex == 1) {
                setText(frameDot);
            } else if (dotIndex == 2) {
                setText(frameDots2);
            } else if (dotIndex == 3) {
                setText(frameDots3);
            }

            dotIndex++;
            if (dotIndex > 3) {
                dotIndex = 0;
            }
        }

        if(animating){
            animationTask = new Runnable() {
                @Override
                public void run() {
                    // The flag is checked again when the task runs, so a stop that comes after the
                    // post still prevents the next frame.
                    if (isAnimating(LoadingTextView.this)) {
                        advanceAnimation(isAnimating(LoadingTextView.this));
                    }
                }
            };
            postDelayed(animationTask, 350);
        }
    }

    public void configureOverlay(int baseLeftPadding, int rowPaddingDp, boolean lastColumn, boolean topMargin, boolean bottomMargin) {
        // Passes the padding and margin values to the decorator, which uses them when it draws.
        painter.bind(baseLeftPadding, rowPaddingDp, topMargin, bottomMargin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The decorator paints first so the label text is drawn over it.
        painter.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Keeps the decorator's drawing area equal to the view's current size.
        painter.setSize(w, h);
        super.onSizeChanged(w, h, oldW, oldH);
    }
}
