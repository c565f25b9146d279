/*
 * Onboarding page for notifications. setup runs the base setup, starts a looping pulse on the
 * notifications icon, and makes the setup button ask OnboardingActivity for the notification
 * permission. Each pulse lasts 4000 ms; it scales the icon while a white tint fades as the
 * animated value rises.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.util.ContextUtils;

import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;
import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingSetupNotificationsButton;

import androidx.core.graphics.ColorUtils;

import app.ui.holder.BaseViewHolder;

public class NotificationsViewHolder extends BaseViewHolder {
  public NotificationsViewHolder(ViewGroup parent) {
    super(parent);
  }

  public void animate(ImageView view) {
    view
      .animate()
      .scaleY(1.05f)
      .scaleX(1.05f)
      .setDuration(4000)
      .setInterpolator(new CycleInterpolator(1))
      .setUpdateListener(animation -> {
        // White tint fades out as the animated value rises
        view.setImageTintList(ColorStateList.valueOf(ColorUtils.setAlphaComponent(Color.WHITE, 255 - ((int) (Math.max(0, Math.min(1, (float) animation.getAnimatedValue())) * 255)))));
        // SRC_ATOP tints only the icon's opaque pixels. The clamp keeps alpha between 0 and 255;
        // for example, an animated value of 0.5 gives 255 - 127 = 128.
        view.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
      })
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // The loop also stops once the icon is no longer VISIBLE.
          if (view != null && view.getVisibility() == View.VISIBLE && !ContextUtils.isActivityBusy(view.getContext())) {
            animate(view);
          }
        }
      })
      .start();
  }

  @Override
  public int getInnerContentRes() {
    return AppResourceIdsM.notificationsPage;
  }

  @Override
  public int getIconRes() {
    return ResourceIds.notificationsPageIcon;
  }


  @Override
  public int getTitle() {
    return ResourceIdsOne.notificationsTitle;
  }

  @Override
  public int getDescription() {
    return ResourceIdsOne.notificationsDescription;
  }

  @Override
  protected void setup() {
    // The base setup runs before the icon animation and the button are wired.
    super.setup();

    animate(itemView.findViewById(ViewIds.notificationsIcon));

    ((OnboardingSetupNotificationsButton) itemView.findViewById(ViewIds.notificationsButton)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The activity is looked up again for the cast. If the context does not belong to an
        // OnboardingActivity, the click does nothing.
        if (ContextUtils.getBaseActivity(itemView.getContext()) instanceof OnboardingActivity) {
          ((OnboardingActivity) ContextUtils.getBaseActivity(itemView.getContext())).requestNotificationPermission();
        }
      }
    });
  }
}
