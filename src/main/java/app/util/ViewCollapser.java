/*
 * Animates a ViewGroup open or shut by driving its layout height over 250 ms. Expanding measures
 * the natural height, grows the group from zero, then fades the children in. Collapsing hides the
 * children at once, shrinks the group to zero and sets it GONE. expand never changes visibility,
 * so a group collapsed here stays GONE unless the caller makes it visible.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewCollapser {
  public static void expand(final ViewGroup viewGroup) {
    // Zero measure specs mean UNSPECIFIED in both directions, so the measured height is what the
    // content asks for, not limited by the parent.
    viewGroup.measure(0, 0);
    float expandedHeight = (float) viewGroup.getMeasuredHeight();

    // The group starts at zero so the animation grows it from nothing; its final height is a fixed
    // pixel value, not wrap content.
    viewGroup.getLayoutParams().height = 0;
    viewGroup.requestLayout();

    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      viewGroup.getChildAt(i).setAlpha(0);
    }

    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, expandedHeight);
    valueAnimator.setDuration(250);
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationStart(Animator animation) {
      }

      // Children fade in only after the height reaches its end, each over another 250 ms.
      @Override
      public void onAnimationEnd(Animator animation) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
          viewGroup.getChildAt(i).animate().setDuration(250).alpha(1);
        }
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }
    });

    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();

        viewGroup.getLayoutParams().height = (int) value;
        viewGroup.requestLayout();
      }
    });

    valueAnimator.start();
  }

  public static void collapse(final ViewGroup viewGroup) {
    // children
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      viewGroup.getChildAt(i).setAlpha(0);
    }

    // Starts from the current laid-out height. Afterwards the layout height stays at zero and the
    // group is GONE.
    ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) viewGroup.getHeight(), 0);
    valueAnimator.setDuration(250);

    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();

        viewGroup.getLayoutParams().height = (int) value;
        viewGroup.requestLayout();
      }
    });

    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        viewGroup.setVisibility(View.GONE);
      }
    });

    valueAnimator.start();
  }
}
