/*
 * Builds the action sheet for one post and sends each tapped row to a handler. onListReady adds
 * rows based on the post and its context: hide or unhide, save, report, optional block and
 * translate rows, and owner-only reply plus edit or remove rows. Then come the link row, two
 * clickable link rows, a post menu row and a filter row, with dividers between the groups.
 * setCallback handles a normal tap and onItemActionClicked a row's secondary action, and both
 * dismiss the sheet afterwards. Rows that were never added leave their field null, so no tap can
 * match them.
 */
package app.dialog;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.db.entity.Thing;
import app.format.PostVisibility;
import app.image.R;
import app.links.LinkHandler;
import app.screens.CommunityActionsFragment;
import app.summary.SheetLauncher;
import app.summary.SummaryFragment;
import app.translate.TranslatePostBottomSheet;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;
import app.util.NetworkUtils;
import app.util.PostsHelper;
import app.util2.LogUtils;
import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.CommentsActivity;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;

import org.apache.commons.lang3.StringUtils;

public class PostActionsFragment extends BaseSheetFragment {
	private SheetItem copyLinkAction;
	private SheetItem viewSourceAction;
	private SheetItem blockAction;
	private SheetItem shareCommunityAction;
	private SheetItem reportAction;
	private SheetItem replyAction;
	private SheetItem editAction;
	private SheetItem viewUserAction;
	private SheetItem toggleSaveAction;
	private SheetItem openLinkAction;
	private SheetItem pinAction;
	private SheetItem viewCommunityAction;
	private SheetItem shareUserAction;

	@Override
	public int getTitle() {
		return R.string.postActionsTitle;
	}

	@Override
	public void setCallback(SheetItem item) {
		// Branches are tried in order by equality with the stored row handles. The ProfileItem
		// test checks the item's type instead, for profile rows that are not kept in a field.
		if (item.equals(copyLinkAction)) {
			PostVisibility.toggleHidden(getContext(), getPost());
		} else if (item.equals(toggleSaveAction)) {
			getPost().share(getContext(), false);
		} else if (item.equals(reportAction)) {
			SubmitDialog.retryIfNotHandled(getContext(), getPost());
		} else if (item.equals(blockAction)) {
			PostsHelper.markAsViewed(getActivity(), getPost());
		} else if (item.equals(openLinkAction)) {
			FragmentManager mgr = getParentFragmentManager();

			// A post without its own URL falls back to its permalink, the same rule used when the
			// link row is built in onListReady.
			String url = StringUtils.isNotEmpty(getPost().getUrl2()) ? getPost().getUrl2() : getPost().getPermalink();

			SheetLauncher.showForUrl(LinkPreviewFragment.class, mgr, url);
		} else if (item.equals(viewSourceAction)) {
			FragmentManager mgr = getFragmentManager();

			SheetLauncher.show(TranslatePostBottomSheet.class, mgr, TranslatePostBottomSheet.createArgs(getPost(), null));
		} else if (item.equals(replyAction)) {
			Thing post = getPost();

			SubmitActivity.startWithPost(getContext(), post);
		} else if (item.equals(editAction)) {
			// Nothing opens while offline. When online, a deleted post opens the removal dialog
			// and any other post the refresh menu, matching the label chosen for this row in
			// onListReady.
			if (NetworkUtils.isConnectedToNetwork(getContext())) {
				if (getPost().isDeleted()) {
					SheetLauncher.showForPost(RemoveItemDialog.class, getFragmentManager(), getPost());
				} else {
					SheetLauncher.showForPost(RefreshMenu.class, getFragmentManager(), getPost());
				}
			} else {
				ToastUtils.showToast(R.string.noNetworkMessage);
			}
		} else if (item.equals(shareCommunityAction)) {
			CasualActivity.launch(getContext(), getPost().getUserLink());
		} else if (item.equals(shareUserAction)) {
			LinkHandler.openProfileActivity(getActivity(), getPost().getCommunityLink());
		} else if (item.equals(viewUserAction)) {
			SheetLauncher.show(PostMenuSheet.class, getFragmentManager(), PostMenuSheet.createArgs(getPost()));
		} else if (item.equals(viewCommunityAction)) {
			SheetLauncher.show(FilterPostDialog.class, getFragmentManager(), FilterPostDialog.newArguments(getPost()));
		} else if (item instanceof ProfileItem) {
			CasualActivity.launch(getContext(), ((ProfileItem) item).getProfile());
		} else if (item.equals(pinAction)) {
			SummaryFragment.open(getContext(), getPost());
		}

		dismissAllowingStateLoss();
	}

	/**
	 * Secondary action on a row. Save passes true here where the main tap passes false. Other
	 * items reach dismissAllowingStateLoss() with no action.
	 */
	@Override
	public void onItemActionClicked(View view, SheetItem item) {
		if (item.equals(toggleSaveAction)) {
			getPost().share(getActivity(), true);
		} else if (item.equals(shareCommunityAction)) {
			// The two clickable rows open community actions for the link each one shows, while a
			// main tap on the same rows in setCallback launches a screen for that link.
			CommunityActionsFragment.start(getContext(), getPost().getUserLink());
		} else if (item.equals(shareUserAction)) {
			CommunityActionsFragment.start(getContext(), getPost().getCommunityLink());
		} else if (item.equals(openLinkAction)) {
			// Opens the post's URL outside the app, or the permalink when the URL is empty.
			if (StringUtils.isEmpty(getPost().getUrl2())) {
				LinkHandler.openLinkExternally(getActivity(), getPost().getPermalink());
			} else {
				LinkHandler.openLinkExternally(getActivity(), getPost().getUrl2());
			}
		}

		dismissAllowingStateLoss();
	}

	@Override
	public void onListReady() {
		copyLinkAction = addItem(new SheetItem((R.drawable.visibility), getPost().isHidden() ? R.string.unhideLabel : R.string.hideLabel));
		toggleSaveAction = addItem(new SimpleItem((R.drawable.save), R.string.saveLabel));
		reportAction = addItem(new SheetItem((R.drawable.warning), R.string.reportLabel));

		// The block row appears only for a local post that has not been visited.
		if (getPost().isAnyVisited() == false && getPost().isLocal()) {
			blockAction = addItem(new SheetItem((R.drawable.block), R.string.blockLabel));
		}

		// The translate row needs four things: a comments screen whose fragment has finished
		// loading, an active subscription and non-empty processed self text. Any exception during
		// these checks is logged and the row is left out.
		try {
			if (getActivity() instanceof CommentsActivity) {
				if (((CommentsActivity) getActivity()).getCommentsFragment() != null) {
					if (((CommentsActivity) getActivity()).getCommentsFragment().w3().isLoading() == false) {
						if (UltraSubscriptions.isUltraActive() && StringUtils.isNotEmpty(getPost().getSelftextProcessed())) {
							viewSourceAction = addItem(new SheetItem((R.drawable.translate), R.string.translateLabel));
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}

		// Reply and edit rows appear only when the signed-in account's actor id equals the post
		// author's. StringUtils.equals treats two nulls as equal.
		if (StringUtils.equals(AccountSingleton.getInstance().getActorId(), getPost().getUserActorId())) {
			addItem(new SeparatorItem());
			replyAction = addItem(new SheetItem((R.drawable.reply), R.string.replyLabel));
			// A deleted post gets a restore icon with the remove label in the same editAction
			// field, so setCallback uses isDeleted to choose the action.
			if (getPost().isDeleted() == false) {
				editAction = addItem(new SheetItem((R.drawable.edit), R.string.editLabel));
			} else {
				editAction = addItem(new SheetItem((R.drawable.restore_from_trash), R.string.removeLabel));
			}
		}

		addItem(new SeparatorItem());

		if (StringUtils.isNotEmpty(getPost().getUrl2())) {
			openLinkAction = addItem(new WebsiteItem(R.string.linkLabel, getPost().getUrl2()));
		} else {
			openLinkAction = addItem(new WebsiteItem(R.string.linkLabel, getPost().getPermalink()));
		}

		addItem(new SeparatorItem());

		shareCommunityAction = addItem(new ClickableItem(R.string.shareCommunityLabel, getPost().getUserLink()));
		shareUserAction = addItem(new ClickableItem(R.string.shareUserLabel, getPost().getCommunityLink()));

		addItem(new SeparatorItem());

		viewUserAction = addItem(new SheetItem((R.drawable.account), R.string.postMenuLabel));
		viewCommunityAction = addItem(new SheetItem((R.drawable.format_filter), R.string.filterLabel));
	}
}
