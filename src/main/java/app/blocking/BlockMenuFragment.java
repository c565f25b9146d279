/*
 * Moderation sheet for one post that builds its entries from the post's current lock, pin, remove
 * and ban state, then acts on the chosen entry. onListReady stores each added item in a field, and
 * setCallback matches the tapped item against those fields to pick a handler. Toggles queue a
 * request carrying the negation of the current state, while the ban, remove and purge entries open
 * another sheet instead. Admin-only entries are added only when AdminList reports the current user
 * as an admin, so their fields stay null otherwise.
 */
package app.blocking;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.lists.AdminList;
import app.summary.SheetLauncher;
import app.ui.sheet.BaseSheetFragment;
import action.PurgeReadAction;
import action.PurgeUserAction;
import lemmy.action.PostFeatureAction;
import lemmy.action.PostLockAction;
import app.reddit.RedditRequestHelper;

public class BlockMenuFragment extends BaseSheetFragment {
    private SheetItem siteBanItem;
    private SheetItem nsfwItem;
    private SheetItem communityBanItem;
    private SheetItem blockedCommunitiesItem;
    private SheetItem blockedUsersItem;
    private SheetItem communityItem;
    private SheetItem openBlockListItem;
    private SheetItem localItem;

    @Override
    public int getTitle() {
        if (AdminList.isCurrentUserAdmin()) {
            return ResourceIdsOne.adminTitle;
        } else {
            return ResourceIdsOne.moderationTitle;
        }
    }

    @Override
    public void setCallback(SheetItem item) {
        // Items are compared against the stored fields; a field that stayed null never matches,
        // because equals with a null argument returns false.
        if (item.equals(nsfwItem)) {
            toggleNsfwVisibility();
        } else if (item.equals(communityItem)) {
            toggleCommunityVisibility();
        } else if (item.equals(openBlockListItem)) {
            openBlockList();
        } else if (item.equals(communityBanItem)) {
            toggleCommunityBan();
        } else if (item.equals(localItem)) {
            toggleLocalVisibility();
        } else if (item.equals(siteBanItem)) {
            toggleSiteBan();
        } else if (item.equals(blockedUsersItem)) {
            openBlockedUsers();
        } else if (item.equals(blockedCommunitiesItem)) {
            openBlockedCommunities();
        }

        // Runs after every branch, so the sheet closes even when the tapped item matched no field.
        dismissAllowingStateLoss();
    }

    @Override
    public void onListReady() {
        // Each label names the state the action would switch to; for example, a locked post shows
        // the unlock label and toggleNsfwVisibility sends !isLocked().
        nsfwItem = addItem(new SheetItem(ResourceIds.lockIcon, getPost().isLocked() ? ResourceIdsOne.unlockPostLabel : ResourceIdsOne.lockPostLabel));
        communityItem = addItem(new SheetItem(ResourceIds.pinIcon, getPost().isPinnedCommunity() ? ResourceIdsOne.unpinCommunityLabel : ResourceIdsOne.pinCommunityLabel));

        if (AdminList.isCurrentUserAdmin()) {
            localItem = addItem(new SheetItem(ResourceIds.pinIcon, getPost().isPinnedLocal() ? ResourceIdsOne.unpinLocalLabel : ResourceIdsOne.pinLocalLabel));
        }

        openBlockListItem = addItem(new SheetItem(ResourceIds.removeIcon, getPost().isRemoved() ? ResourceIdsOne.unblockRes : ResourceIdsOne.blockRes));

        addItem(new SeparatorItem());

        // The entries after the separator are the ban and purge actions aimed at the post's
        // author.
        communityBanItem = addItem(new SheetItem(ResourceIds.banIcon, getPost().isBannedCommunity() ? ResourceIdsOne.unbanUserLabel : ResourceIdsOne.banUserLabel));

        if (AdminList.isCurrentUserAdmin()) {
            siteBanItem = addItem(new SheetItem(ResourceIds.banIcon, getPost().isBannedLocal() ? ResourceIdsOne.unbanSiteLabel : ResourceIdsOne.banSiteLabel));
        }

        if (AdminList.isCurrentUserAdmin()) {
            blockedUsersItem = addItem(new SheetItem(ResourceIds.purgeIcon, ResourceIdsOne.purgeUserLabel));
            blockedCommunitiesItem = addItem(new SheetItem(ResourceIds.purgeIcon, ResourceIdsOne.purgeReadLabel));
        }
    }

    void toggleCommunityBan() {
        // An author who is not yet banned gets the ban sheet in community mode; an already banned
        // author gets the unban sheet instead.
        if (!getPost().isBannedCommunity()) {
            BanUserFragment.showBanFromCommunity(getContext(), getPost());
        } else {
            UnbanUserFragment.showUnbanFromCommunity(getContext(), getPost());
        }

        dismissAllowingStateLoss();
    }

    void toggleSiteBan() {
        if (!getPost().isBannedLocal()) {
            BanUserFragment.showBanFromSite(getContext(), getPost());
        } else {
            UnbanUserFragment.showUnbanFromSite(getContext(), getPost());
        }

        dismissAllowingStateLoss();
    }

    void toggleNsfwVisibility() {
        RedditRequestHelper.addRequest(new PostLockAction(getPost().get_id(), !getPost().isLocked()));

        dismissAllowingStateLoss();
    }

    void toggleCommunityVisibility() {
        // The last argument selects where the post is featured: "Community" here, "Local" in
        // toggleLocalVisibility.
        RedditRequestHelper.addRequest(new PostFeatureAction(getPost().get_id(), !getPost().isPinnedCommunity(), "Community"));

        dismissAllowingStateLoss();
    }

    void toggleLocalVisibility() {
        RedditRequestHelper.addRequest(new PostFeatureAction(getPost().get_id(), !getPost().isPinnedLocal(), "Local"));

        dismissAllowingStateLoss();
    }

    void openBlockedCommunities() {
        SheetLauncher.showForPost(PurgeReadAction.class, getParentFragmentManager(), getPost());

        dismissAllowingStateLoss();
    }

    void openBlockedUsers() {
        SheetLauncher.showForPost(PurgeUserAction.class, getParentFragmentManager(), getPost());

        dismissAllowingStateLoss();
    }

    void openBlockList() {
        // A removed post opens UnblockUserFragment, which queues PostRemoveAction with false;
        // otherwise BlockUserFragment queues it with true.
        if (getPost().isRemoved()) {
            SheetLauncher.showForPost(UnblockUserFragment.class, getParentFragmentManager(), getPost());
        } else {
            SheetLauncher.showForPost(BlockUserFragment.class, getParentFragmentManager(), getPost());
        }

        dismissAllowingStateLoss();
    }
}
