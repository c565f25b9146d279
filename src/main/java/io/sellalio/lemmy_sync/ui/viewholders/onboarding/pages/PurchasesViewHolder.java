/*
 * Onboarding page for purchases. It gives BaseViewHolder its resources and embeds
 * OnboardingFeedFragment after its container's first global layout. The container id comes from
 * getFragmentId, which a subclass can override to use another container.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.ui.onboarding.OnboardingFeedFragment;

import app.util.ContextUtils;

import app.ui.holder.BaseViewHolder;

public class PurchasesViewHolder extends BaseViewHolder {
  public PurchasesViewHolder(ViewGroup parent) {
    super(parent);
  }

  @Override
  public int getInnerContentRes() {
    return AppResourceIdsM.purchasesPage;
  }

  @Override
  public int getIconRes() {
    return ResourceIds.purchasesPageIcon;
  }

  @Override
  public int getTitle() {
    return ResourceIdsOne.purchasesTitle;
  }

  @Override
  public int getDescription() {
    return ResourceIdsOne.purchasesDescription;
  }

  /**
   * The lookup, the listener removal and the replace all use this id, so all three refer to the
   * same view.
   */
  protected int getFragmentId() {
    return ViewIds.purchasesContainer;
  }

  @Override
  protected void setup() {
    // The fragment can only be attached once its container has been laid out
    itemView.findViewById(getFragmentId()).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener is removed before the commit, so the fragment is placed only once.
        itemView.findViewById(getFragmentId()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // replace drops any fragment already in the container. commit only schedules the change,
        // so the fragment shows on a later frame.
        ContextUtils.getFragmentManager(itemView.getContext()).beginTransaction().replace(getFragmentId(), OnboardingFeedFragment.newInstance()).commit();
      }
    });
  }
}
