/*
 * Moderation sheet that shows one entry from each block/unblock pair and each ban/unban pair,
 * chosen by the post's current state, plus site-ban and purge entries for admins. onListReady sets
 * only the field of the entry it adds. setCallback matches the tapped item against all fields,
 * opens the corresponding sheet, then closes this one.
 */
package app.blocking;

import org.apache.commons.lang3.ObjectUtils;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.lists.AdminList;
import app.summary.SheetLauncher;
import app.ui.sheet.BaseSheetFragment;
import action.PurgeAction;
import action.PurgeUserAction;

public class ModerationMenuFragment extends BaseSheetFragment {
    private SheetItem banUserItem;
    private SheetItem banSiteItem;
    private SheetItem blockedCommunitiesItem;
    private SheetItem blockedUsersItem;
    private SheetItem blockCommunityItem;
    private SheetItem unblockCommunityItem;
    private SheetItem unbanUserItem;
    private SheetItem unbanSiteItem;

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
        // ObjectUtils.equals is null-safe, so the field left null by whichever member of a pair
        // was not added simply never matches.
        if (ObjectUtils.equals(item, blockCommunityItem)) {
            SheetLauncher.showForPost(BlockCommunityFragment.class, getParentFragmentManager(), getPost());
        } else if (ObjectUtils.equals(item, unblockCommunityItem)) {
            SheetLauncher.showForPost(UnblockCommunityFragment.class, getParentFragmentManager(), getPost());
        } else if (ObjectUtils.equals(item, banUserItem)) {
            // Opened with showForPost rather than the mode-setting show methods used for the site
            // entries below. BanUserFragment reads its mode with getInt, which yields 0
            // (community) when the key is absent.
            SheetLauncher.showForPost(BanUserFragment.class, getParentFragmentManager(), getPost());
        } else if (ObjectUtils.equals(item, unbanUserItem)) {
            SheetLauncher.showForPost(UnbanUserFragment.class, getParentFragmentManager(), getPost());
        } else if (ObjectUtils.equals(item, banSiteItem)) {
            BanUserFragment.showBanFromSite(getContext(), getPost());
        } else if (ObjectUtils.equals(item, unbanSiteItem)) {
            UnbanUserFragment.showUnbanFromSite(getContext(), getPost());
        } else if (ObjectUtils.equals(item, blockedCommunitiesItem)) {
            SheetLauncher.showForPost(PurgeAction.class, getParentFragmentManager(), getPost());
        } else if (ObjectUtils.equals(item, blockedUsersItem)) {
            SheetLauncher.showForPost(PurgeUserAction.class, getParentFragmentManager(), getPost());
        }

        dismissAllowingStateLoss();
    }

    @Override
    public void onListReady() {
        // isRemoved chooses unblock or block, so exactly one of the two fields is set per sheet.
        if (getPost().isRemoved()) {
            unblockCommunityItem = addItem(new SheetItem(ResourceIds.removeIcon, ResourceIdsOne.unblockCommunityLabel));
        } else {
            blockCommunityItem = addItem(new SheetItem(ResourceIds.removeIcon, ResourceIdsOne.blockCommunityLabel));
        }

        if (getPost().isBannedCommunity()) {
            unbanUserItem = addItem(new SheetItem(ResourceIds.banIcon, ResourceIdsOne.unbanUserLabel));
        } else {
            banUserItem = addItem(new SheetItem(ResourceIds.banIcon, ResourceIdsOne.banUserLabel));
        }

        // The site-ban and purge entries require admin rights; for other users their fields stay
        // null.
        if (AdminList.isCurrentUserAdmin()) {
            if (getPost().isBannedLocal()) {
                unbanSiteItem = addItem(new SheetItem(ResourceIds.banIcon, ResourceIdsOne.unbanSiteLabel));
            } else {
                banSiteItem = addItem(new SheetItem(ResourceIds.banIcon, ResourceIdsOne.banSiteLabel));
            }

            blockedUsersItem = addItem(new SheetItem(ResourceIds.purgeIcon, ResourceIdsOne.purgeUserLabel));
            // In setCallback this item opens PurgeAction, and blockedUsersItem opens
            // PurgeUserAction.
            blockedCommunitiesItem = addItem(new SheetItem(ResourceIds.purgeIcon, ResourceIdsOne.purgeLabel));
        }
    }
}
