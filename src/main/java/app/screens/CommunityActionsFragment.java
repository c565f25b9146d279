/*
 * Bottom sheet of actions for one actor, which must be either a user or a community. onListReady
 * builds the items for that actor kind and keeps them in fields. For each kind it also requests
 * the instance list asynchronously, and the matching actor from the response replaces the profile
 * on communityListItem. setCallback and onItemActionClicked route taps by comparing the tapped
 * item with those fields, open another sheet or activity, and then dismiss. Sheets open through
 * start(context, actor), and getTitle throws for any other actor kind.
 */
package app.screens;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

import app.actor.Actor;
import app.dialog.MessagesFragment;
import app.dialog.NotificationToggleMenu;
import app.dialog.SubscriptionToggleMenu;
import app.image.MarkdownUtils;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.lists.BlockedList;
import app.lists.CommunityManager;
import app.lists.TagManager;
import app.lists.UserPaintManager;
import app.reddit.RedditRequestHelper;
import app.requests2.InstancesRequest;
import app.summary.SheetLauncher;
import app.ui.common.ActorList;
import app.ui.community.ModeratedCommunitiesFragment;
import app.ui.community.SubscribeActionFragment;
import app.ui.community.SubscribedCommunitiesFragment;
import app.ui.community.UnsubscribeActionFragment;
import app.ui.sheet.BaseSheetFragment;
import app.util.ContextUtils;

public class CommunityActionsFragment extends BaseSheetFragment {
	private SheetItem shareItem;
	private SheetItem followItem;
	private SheetItem subscribeItem;
	private SheetItem unsubscribeItem;
	private SheetItem copyLinkItem;
	private SheetItem openCommunityItem;
	private ProfileItem communityListItem;
	private SheetItem pinItem;
	private SheetItem hideItem;
	private SheetItem editItem;
	private SheetItem viewItem;
	private SheetItem messageItem;
	private SheetItem banItem;
	
	/**
	 * Runs in the request's response listener; once the sheet is no longer showing, the result is
	 * ignored. The loop stops at the first actor equal to the one built from the host and puts
	 * that result instance on the item; with no match, the item keeps the built actor.
	 */
	private void onSubscriptionsLoaded(Actor community, ActorList result) {
		if (!isShowingDialog()) {
			return;
		}
		
		for (Actor c : result) {
			if (community.equals(c)) {
				communityListItem.setProfile(c);
				notifyItemsChanged();
				break;
			}
		}
	}
	
	/**
	 * Same matching as onSubscriptionsLoaded, used by the community branch of onListReady.
	 */
	private void onModeratorsLoaded(Actor community, ActorList result) {
		if (!isShowingDialog()) {
			return;
		}
		
		for (Actor c : result) {
			if (community.equals(c)) {
				communityListItem.setProfile(c);
				notifyItemsChanged();
				break;
			}
		}
	}
	
	/**
	 * Opens this sheet for the given actor on the fragment manager resolved from context.
	 */
	public static void start(Context context, Actor community) {
		SheetLauncher.showForActor(CommunityActionsFragment.class, ContextUtils.getFragmentManager(context), community);
	}
	
	/**
	 * Items are matched against the fields by equals; fields for the other actor kind stay null
	 * and never match. dismissAllowingStateLoss() runs on every path, including the logged-out returns.
	 */
	@Override
	public void setCallback(SheetItem item) {
		if (item.equals(pinItem)) {
			TagManager.syncTagsForAccount(getContext(), getActor());
		} else if (item.equals(hideItem)) {
			UserPaintManager.getInstance().choosePaint(getContext(), getActor());
		} else if (item.equals(shareItem)) {
			ContextUtils.handlePostClick(getContext(), getActor());
		} else if (item.equals(followItem)) {
			// When this returns true, the sheet is dismissed and the message sheet is not opened.
			if (AccountSingleton.redirectIfLoggedOut(getContext())) {
				dismissAllowingStateLoss();
				return;
			}
			
			SheetLauncher.showForActor(MessagesFragment.class, ContextUtils.getFragmentManager(getContext()), getActor());
		} else if (item.equals(subscribeItem) || item.equals(unsubscribeItem)) {
			if (AccountSingleton.redirectIfLoggedOut(getContext())) {
				dismissAllowingStateLoss();
				return;
			}
			
			// The same BlockedList check chose the item label in onListReady, so the label and the
			// sheet that opens agree, unless the list changed in between.
			if (BlockedList.isBlocked(getActor())) {
				SheetLauncher.showForActor(UnsubscribeActionFragment.class, getParentFragmentManager(), getActor());
			} else {
				SheetLauncher.showForActor(SubscribeActionFragment.class, getParentFragmentManager(), getActor());
			}
		} else if (item.equals(copyLinkItem)) {
			MarkdownUtils.shareText(getContext(), getActor().getLabel(), getActor().getActorId());
		} else if (item.equals(editItem)) {
			ContextUtils.handlePostClick(getContext(), getActor());
		} else if (item.equals(messageItem)) {
			SheetLauncher.showForActor(SubscriptionToggleMenu.class, getParentFragmentManager(), getActor());
		} else if (item.equals(banItem)) {
			SheetLauncher.showForActor(NotificationToggleMenu.class, getParentFragmentManager(), getActor());
		} else if (item.equals(viewItem)) {
			MarkdownUtils.shareText(getActivity(), getActor().getName(), getActor().getActorId());
		} else if (item.equals(openCommunityItem)) {
			// The cast holds because onListReady only assigns ProfileItem instances to both
			// fields.
			CasualActivity.launch(getContext(), ((ProfileItem) item).getProfile());
		} else if (item.equals(communityListItem)) {
			CasualActivity.launch(getContext(), ((ProfileItem) item).getProfile());
		}
		
		dismissAllowingStateLoss();
	}
	
	@Override
	public void onItemActionClicked(View actionView, SheetItem item) {
		// Only subscribeItem and unsubscribeItem have a branch; any other item just reaches dismissAllowingStateLoss().
		if (item.equals(subscribeItem)) {
			if (AccountSingleton.redirectIfLoggedOut(getContext())) {
				dismissAllowingStateLoss();
				return;
			}
			
			SheetLauncher.showWithoutArgs(ModeratedCommunitiesFragment.class, getParentFragmentManager());
		} else if (item.equals(unsubscribeItem)) {
			if (AccountSingleton.redirectIfLoggedOut(getContext())) {
				dismissAllowingStateLoss();
				return;
			}
			
			SheetLauncher.showWithoutArgs(SubscribedCommunitiesFragment.class, getParentFragmentManager());
		}
		
		dismissAllowingStateLoss();
	}
	
	@Override
	public void onListReady() {
		if (getActor().isUser()) {
			shareItem = addItem(new SheetItem(ResourceIds.ic_edit_24, ResourceIdsOne.editLabel));
			// For the home user followItem stays null, so its branch in setCallback never matches.
			if (!getActor().equals(Actor.createHomeUser())) {
				followItem = addItem(new SheetItem(ResourceIds.ic_message_24, ResourceIdsOne.followLabel));
			}
			// The label reflects BlockedList at build time and is not refreshed while the sheet is
			// open.
			subscribeItem = addItem(new SimpleItem(ResourceIds.ic_star_24, BlockedList.isBlocked(getActor()) ? ResourceIdsOne.subscribedLabel : ResourceIdsOne.subscribeLabel));
			copyLinkItem = addItem(new SheetItem(ResourceIds.ic_copy_24, ResourceIdsOne.shareLabel));
			
			addItem(new SeparatorItem());
			
			openCommunityItem = addItem(new ProfileItem(ResourceIdsOne.openProfileLabel, getActor()));
			// Built from the actor's host; it serves as the shown profile until the response
			// arrives and as the equals key in onSubscriptionsLoaded.
			final Actor community = Actor.createInstance(getActor().getHost());
			addItem(communityListItem = new ProfileItem(ResourceIdsOne.communityListLabel, community));
			
			// A null error listener means a failed request leaves communityListItem unchanged.
			RedditRequestHelper.addRequest(new InstancesRequest(
					(Response.Listener<ActorList>) result -> onSubscriptionsLoaded(community, result), null));
			
			addItem(new SeparatorItem());
			
			// Both labels reflect tag and paint state at build time; the matching setCallback
			// branches act on the state at tap time.
			pinItem = addItem(new SheetItem(ResourceIds.ic_pin_24, TagManager.getInstance().hasTagForAccount(getActor()) ? ResourceIdsOne.removeTagLabel : ResourceIdsOne.addTagLabel));
			hideItem = addItem(new SheetItem(ResourceIds.ic_hide_eye_24, UserPaintManager.getInstance().hasPaint(getActor()) ? ResourceIdsOne.removePaintLabel : ResourceIdsOne.addPaintLabel));
		}
		
		if (getActor().isCommunity()) {
			editItem = addItem(new SheetItem(ResourceIds.ic_edit_24, ResourceIdsOne.editLabel));
			unsubscribeItem = addItem(new SimpleItem(ResourceIds.ic_star_24, BlockedList.isBlocked(getActor()) ? ResourceIdsOne.subscribedLabel : ResourceIdsOne.subscribeLabel));
			viewItem = addItem(new SheetItem(ResourceIds.ic_copy_24, ResourceIdsOne.shareLabel));
			
			addItem(new SeparatorItem());
			
			openCommunityItem = addItem(new ProfileItem(ResourceIdsOne.openCommunityLabel, getActor()));
			final Actor community = Actor.createInstance(getActor().getHost());
			addItem(communityListItem = new ProfileItem(ResourceIdsOne.communityListLabel, community));
			
			RedditRequestHelper.addRequest(new InstancesRequest(
					(Response.Listener<ActorList>) result -> onModeratorsLoaded(community, result), null));
			
			addItem(new SeparatorItem());
			
			// One containsCommunity check chooses the labels for both items.
			messageItem = addItem(new SheetItem(ResourceIds.ic_email_24, CommunityManager.getInstance().containsCommunity(getActor()) ? ResourceIdsOne.leaveLabel : ResourceIdsOne.joinLabel));
			banItem = addItem(new SheetItem(ResourceIds.ic_ban_24, CommunityManager.getInstance().containsCommunity(getActor()) ? ResourceIdsOne.unbanLabel : ResourceIdsOne.banLabel));
		}
	}
	
	@Override
	public int getTitle() {
		if (getActor().isUser()) {
			return ResourceIdsOne.userTitle;
		}
		
		if (getActor().isCommunity()) {
			return ResourceIdsOne.communityTitle;
		}
		
		// An actor that is neither a user nor a community has no title and got no items in
		// onListReady.
		throw new RuntimeException("Unsupported mode");
	}
}
