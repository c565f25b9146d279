/*
 * Shows a sheet listing the community actors from BlockedList. The list is rebuilt when it becomes
 * ready and again on each CommunitiesChangedEvent delivered through Otto. Tapping a row opens
 * CommunityActionsFragment for that actor.
 */
package app.ui.community;

import app.actor.Actor;
import com.squareup.otto.Subscribe;
import app.image.ResourceIdsOne;
import app.lists.BlockedList;
import app.model2.CommunitiesChangedEvent;
import app.screens.CommunityActionsFragment;
import app.summary.SheetLauncher;
import app.ui.sheet.BaseSheetFragment;
import app.util.ContextUtils;

public class SubscribedCommunitiesFragment extends BaseSheetFragment {
    private void reloadCommunities() {
        // Refresh is turned off while items are added and reloadItems redraws once at the end, so
        // the list is not redrawn per row.
        resetItems(false);
        for (Actor actor : BlockedList.getInstance().getList()) {
            // Only actors whose isCommunity is true are listed; users and any other actors are
            // skipped.
            if (actor.isCommunity()) {
                addItemWithRefresh(new ProfileSummaryItem(actor), false);
            }
        }
        reloadItems();
    }

    @Override
    public void setCallback(SheetItem profile) {
        Class<CommunityActionsFragment> fragmentClass = CommunityActionsFragment.class;
        // The cast holds because reloadCommunities only ever adds ProfileSummaryItem rows.
        Actor actor = ((ProfileSummaryItem)profile).getProfile();
        SheetLauncher.showForActor(fragmentClass, ContextUtils.getFragmentManager(getHostActivity()), actor);
    }

    @Override
    public boolean supportsInfiniteScroll() {
        return true;
    }

    @Override
    public boolean hasLoadingIndicator() {
        return true;
    }

    @Override
    public void onListReady() {
        reloadCommunities();
    }

    @Override
    public boolean hasActionButtons() {
        return false;
    }

    @Override
    public boolean shouldExpandOnShow() {
        return false;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.subscribedCommunitiesTitleRes;
    }

    @Subscribe
    public void onCommunitiesChanged(CommunitiesChangedEvent event) {
        reloadCommunities();
    }
}
