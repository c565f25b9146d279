/*
 * Onboarding container that pads itself by the system window insets and fills its whole area with
 * the current primary accent color on each draw. A video state change triggers a redraw, so the
 * color is read again.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.internal.ViewUtils;

import app.ui.common.MonetColors;

import androidx.core.view.WindowInsetsCompat;

import app.video.VideoStateListener;

public class OnboardingRelativeLayout extends RelativeLayout implements VideoStateListener {
  int topInset;
  int bottomInset;
  Paint backgroundPaint = new Paint();

  public OnboardingRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Without this, RelativeLayout would skip onDraw and the background would never be painted.
    setWillNotDraw(false);

    ViewUtils.doOnApplyWindowInsets(this, this::applyWindowInsets);
  }

  private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
    topInset = insets.getSystemWindowInsetTop();
    bottomInset = insets.getSystemWindowInsetBottom();

    // Padding only moves the children inward; onDraw still fills the full bounds, including behind
    // the system bars.
    setPadding(0, topInset, 0, bottomInset);

    invalidate();

    // Returned unconsumed, so child views can still receive the same insets.
    return insets;
  }

  @Override
  public void onStateChanged() {
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    backgroundPaint.setColor(MonetColors.getPrimaryAccentColor());
    // onDraw runs before the children are drawn, so they appear on top of this rectangle.
    canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
  }
}
