/*
 * Onboarding page for dark mode. It gives BaseViewHolder its layout, icon and title resources. In
 * setup it embeds OnboardingWelcomeFragment into a container on the page, but only after that
 * container's first global layout; the listener then removes itself.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.ui.holder.BaseViewHolder;

import app.ui.onboarding.OnboardingWelcomeFragment;

import app.util.ContextUtils;

import app.util2.ResourceText;

public class DarkModeViewHolder extends BaseViewHolder {
  public DarkModeViewHolder(ViewGroup parent) {
    super(parent);
  }

  @Override
  public int getInnerContentRes() {
    return AppResourceIdsM.darkModePage;
  }

  @Override
  public int getIconRes() {
    return ResourceIds.darkModePageIcon;
  }

  @Override
  public int getTitle() {
    return ResourceIdsOne.darkModeTitle;
  }

  @Override
  public int getDescription() {
    // This page shows no description text.
    return ResourceText.noResource;
  }

  @Override
  protected void setup() {
    // The fragment can only be attached once its container has been laid out
    itemView.findViewById(ViewIds.darkModeContainer).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener is removed first so the transaction runs once; otherwise every later layout
        // pass would commit a new fragment.
        itemView.findViewById(ViewIds.darkModeContainer).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // replace drops any fragment already in the container. commit only schedules the
        // transaction, so the fragment appears on a later frame.
        ContextUtils.getFragmentManager(itemView.getContext()).beginTransaction().replace(ViewIds.darkModeContainer, OnboardingWelcomeFragment.newInstance()).commit();
      }
    });
  }
}
