/*
 * Supplies the onboarding terms page: the getters give the base holder its description, icon,
 * inner layout and title resource ids, and setup adjusts the link's layout and makes it open the
 * privacy policy.
 */
package io.sellalio.lemmy_sync.ui.viewholders.onboarding.pages;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.links.LinkHandler;

import app.ui.holder.BaseViewHolder;

public class TermsViewHolder extends BaseViewHolder {
	public TermsViewHolder(ViewGroup itemView) {
		super(itemView);
	}

	@Override
	public int getDescription() {
		return ResourceIdsOne.onboarding_description;
	}

	@Override
	public int getIconRes() {
		return ResourceIds.onboarding_terms_icon;
	}

	@Override
	public int getInnerContentRes() {
		return AppResourceIdsM.onboarding_terms_content;
	}

	@Override
	public int getTitle() {
		return ResourceIdsOne.onboarding_terms_title;
	}

	@Override
	protected void setup() {
		// The cast requires the link content's parent to be a FrameLayout, or a ClassCastException
		// is thrown; the top margin of that content is then zeroed.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
				itemView.findViewById(ViewIds.terms_link).findViewById(ViewIds.terms_link_content).getLayoutParams();
		layoutParams.topMargin = 0;
		// Tapping the link opens a fixed privacy-policy address through LinkHandler, using the
		// clicked view's context.
		itemView.findViewById(ViewIds.terms_link).setOnClickListener((v) -> {
			LinkHandler.openLink(v.getContext(), "https://www.iubenda.com/privacy-policy/PRIVACY_POLICY_ID");
		});
	}
}
