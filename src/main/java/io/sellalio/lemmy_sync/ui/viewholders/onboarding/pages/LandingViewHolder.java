/*
 * First onboarding page. The constructor replaces the landing container's content with a freshly
 * inflated layout. A long press on the title opens the main screen, and a tap on the version text
 * opens a privacy policy link. Two images run looping drift animations. The page opts out of
 * tablet padding and reports no icon or title.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.util.ContextUtils;

import app.links.LinkOpener;

import app.util2.ResourceText;

import app.ui.holder.BaseViewHolder;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;

public class LandingViewHolder extends BaseViewHolder {
  @SuppressLint("SetTextI18n")
  public LandingViewHolder(ViewGroup parent) {
    super(parent);

    ((RelativeLayout) itemView.findViewById(ViewIds.landingContainer)).removeAllViews();
    LayoutInflater.from(itemView.getContext()).inflate(AppResourceIdsM.landingContent, (RelativeLayout) itemView.findViewById(ViewIds.landingContainer), true);

    ((TextView) itemView.findViewById(ViewIds.landingTitle)).setOnLongClickListener(v -> {
      // The activity is looked up when the press happens; the action only fires inside
      // OnboardingActivity, after a 150 ms delay.
      BaseActivity activity = ContextUtils.getBaseActivity(parent.getContext());

      if (activity instanceof OnboardingActivity) {
        ((OnboardingActivity) activity).openMainAfterDelay(150);
      }

      // Returning false reports the long press as not consumed.
      return false;
    });

    TextView versionText = itemView.findViewById(ViewIds.versionText);
    // A fixed build label, then a bullet, then the text of the build version resource.
    versionText.setText("v24.03.26-14:56 (122) \u2022 " + ResourceText.getText(ResourceIdsOne.buildVersionFormat));
    versionText.setOnClickListener(v -> {
      LinkOpener.openLink(ContextUtils.getBaseActivity(itemView.getContext()), "https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID");
    });

    animate(itemView.findViewById(ViewIds.landingImageTop));
    animate(itemView.findViewById(ViewIds.landingImageBottom));

    ((TextView) itemView.findViewById(ViewIds.landingBody)).setText(ResourceIdsOne.landingBody);
  }

  public void animate(ImageView view) {
    // CycleInterpolator(1) runs the progress through one sine period, so the view swings toward
    // translation 0, then past its start, and ends where it began, once every 8000 ms.
    view.animate()
      .translationX(0)
      .translationY(0)
      .setDuration(8000)
      .setInterpolator(new CycleInterpolator(1))
      .setListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // Repeat until the activity is gone
          if (view != null && !ContextUtils.isActivityBusy(view.getContext())) {
            animate(view);
          }
        }
      })
      .start();
  }

  @Override
  public boolean applyTabletPadding() {
    // Returns false so BaseViewHolder does not add tablet padding to this page.
    return false;
  }

  @Override
  public int getIconRes() {
    // 0 means this page has no icon resource.
    return 0;
  }

  @Override
  public int getTitle() {
    return ResourceText.noResource;
  }
}
