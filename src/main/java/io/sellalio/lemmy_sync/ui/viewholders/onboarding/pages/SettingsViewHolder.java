/*
 * Onboarding settings page. It gives BaseViewHolder its layout, icon, title and description, then
 * embeds OnboardingCrashlyticsFragment into the settings container after that container's first
 * global layout.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.ui.onboarding.OnboardingCrashlyticsFragment;

import app.util.ContextUtils;

import app.ui.holder.BaseViewHolder;

public class SettingsViewHolder extends BaseViewHolder {
  public SettingsViewHolder(ViewGroup parent) {
    super(parent);
  }

  @Override
  public int getInnerContentRes() {
    return AppResourceIdsM.settingsPage;
  }

  @Override
  public int getIconRes() {
    return ResourceIds.settingsPageIcon;
  }


  @Override
  public int getTitle() {
    return ResourceIdsOne.settingsTitle;
  }

  @Override
  public int getDescription() {
    return ResourceIdsOne.settingsDescription;
  }

  @Override
  protected void setup() {
    // The fragment can only be attached once its container has been laid out
    itemView.findViewById(ViewIds.settingsContainer).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener is removed inside its own callback, so the replace runs only once however
        // often layout repeats.
        itemView.findViewById(ViewIds.settingsContainer).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // replace drops any fragment already in the container. commit is scheduled rather than
        // immediate, so the fragment appears on a later frame.
        ContextUtils.getFragmentManager(itemView.getContext()).beginTransaction().replace(ViewIds.settingsContainer, OnboardingCrashlyticsFragment.newInstance()).commit();
      }
    });
  }
}
