/*
 * Supplies the onboarding page that hosts the tablet fragment: the getters give the base holder
 * the description, icon, inner layout and title resource ids, and setup inserts an
 * OnboardingTabletFragment into the page. The fragment transaction waits for a global layout pass,
 * so it only runs once the container view exists in a laid-out hierarchy.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.ui.onboarding.OnboardingTabletFragment;

import app.ui.holder.BaseViewHolder;

import app.util.ContextUtils;

public class TabletViewHolder extends BaseViewHolder {
	public TabletViewHolder(ViewGroup itemView) {
		super(itemView);
	}

	@Override
	public int getDescription() {
		return ResourceIdsOne.onboarding_description;
	}

	@Override
	public int getIconRes() {
		return ResourceIds.onboarding_tablet_icon;
	}

	@Override
	public int getInnerContentRes() {
		return AppResourceIdsM.onboarding_tablet_content;
	}

	@Override
	public int getTitle() {
		return ResourceIdsOne.onboarding_tablet_title;
	}

	@Override
	protected void setup() {
		// The fragment is placed once the container has been laid out
		itemView.findViewById(ViewIds.tablet_fragment_container).getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself before acting, so the fragment is placed
						// exactly once for this registration; left attached, every later layout
						// pass would replace the fragment again.
						itemView.findViewById(ViewIds.tablet_fragment_container).getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						// replace swaps whatever fragment the container already holds for a fresh
						// instance, and commit schedules the transaction rather than running it at
						// once.
						ContextUtils.getFragmentManager(itemView.getContext()).beginTransaction()
								.replace(ViewIds.tablet_fragment_container, OnboardingTabletFragment.newInstance()).commit();
					}
				});
	}
}
