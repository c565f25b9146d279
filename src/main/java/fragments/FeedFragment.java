/*
 * Shows a searchable, infinitely scrolling sheet of communities for the sheet's actor, and pages
 * through them with CommunityListRequest. onListReady fetches page 1 and builds the first batch of
 * items through posts. Each later onLoadMore fetches the page in page, appends its actors
 * directly, and stops for good once a page is empty or a request fails. A tap either launches the
 * in-app activity or opens the actor id as a link. The per-item action button opens a popup menu
 * whose labels reflect current subscription and favourite state.
 */
package fragments;

import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.actor.Actor;
import app.api.CommunityListRequest;
import app.links.LinkOpener;
import app.lists.CommunityManager;
import app.lists.FavouriteCommunityManager;
import app.reddit.RedditRequestHelper;
import app.ui.common.ActorList;
import app.ui.common.ThemeWrapperFactory;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;

import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;

import org.apache.commons.lang3.StringUtils;

import toolbar.PopupMenu2;

public class FeedFragment extends BaseSheetFragment {

    /**
     * Holds only the actors from the first page; later pages are added to the sheet without
     * passing through this list.
     */
    ActorList posts = new ActorList();
    // The first page is loaded by onListReady.
    int page = 2;
    /**
     * Set once a page comes back empty or a page request fails; after that onLoadMore returns at
     * once, and nothing here clears it.
     */
    boolean endReached = false;

    @Override
    public void setCallback(SheetItem item) {
        Actor show = ((ProfileSummaryItem) item).getProfile();
        // Aggregate actors are launched in-app even when they are not on the home instance; other
        // remote actors open as links.
        if (show.isOnHomeInstance() || show.isAggregate()) {
            CasualActivity.launch(getHostActivity(), show);
        } else {
            LinkOpener.openLink(getHostActivity(), show.getActorId());
        }
        closeSheet();
    }

    @Override
    public void onItemActionClicked(View view, SheetItem item) {
        Actor show = ((ProfileSummaryItem) item).getProfile();
        PopupMenu2 menu = ThemeWrapperFactory.createPopupMenu(view);
        MenuItem aboutItem = menu.getMenu().add("About");
        // Labels are chosen when the menu is built, so a menu that is already open keeps its label
        // if the state changes.
        MenuItem subscribeItem = menu.getMenu().add(CommunityManager.getInstance().containsCommunity(show) ? "Unsubscribe" : "Subscribe");
        MenuItem favoriteItem = menu.getMenu().add(FavouriteCommunityManager.getInstance().isFavourite(show) ? "Unfavorite" : "Favorite");

        menu.setOnMenuItemClickListener(new PopupMenu2.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The items are matched but no action is taken for them.
                if (!menuItem.equals(subscribeItem) && !menuItem.equals(aboutItem)) {
                    menuItem.equals(favoriteItem);
                }
                return true;
            }
        });
        menu.show();
    }

    @Override
    public void onListReady() {
        // Requests page 1 explicitly, which matches page starting at 2 for onLoadMore.
        RedditRequestHelper.addRequest(new CommunityListRequest(getActor(), 1, new Response.Listener<ActorList>() {
            @Override
            public void onResponse(ActorList result) {
                posts.addAllActorsUnique(result);

                for (Actor actor : posts) {
                    // Items are added with false, and the list is reloaded once after the loop.
                    addItemWithRefresh(new ProfileSummaryItem(actor), false);
                }
                reloadItems();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postErrorFromCallback(FeedFragment.this, R.string.list_load_failed);
            }
        }));
    }

    @Override
    public boolean hasLoadingIndicator() {
        return true;
    }

    @Override
    public boolean shouldExpandOnShow() {
        return false;
    }

    @Override
    public boolean hasActionButtons() {
        return false;
    }

    @Override
    public int getSearchHintRes() {
        return R.string.community_search_hint;
    }

    @Override
    public int getTitle() {
        // StringUtils.equals is null-safe, so a null actor id skips both special ids and reaches
        // the instance check.
        if (StringUtils.equals(getActor().getActorId(), "everything")) {
            return R.string.communities_title;
        } else if (StringUtils.equals(getActor().getActorId(), "subscribed")) {
            return R.string.communities_title;
        } else if (getActor().isInstance()) {
            return R.string.instance_communities_title;
        } else {
            // Any actor that matches neither special id and is not an instance makes the title
            // lookup throw.
            throw new RuntimeException("Unsupported mode");
        }
    }

    @Override
    public boolean hasSearchBox() {
        return true;
    }

    @Override
    public boolean supportsInfiniteScroll() {
        return true;
    }

    @Override
    public void onLoadMore() {
        if (endReached) {
            return;
        }

        // The loading indicator is shown before the request and hidden on both success and
        // failure.
        showLoading();
        RedditRequestHelper.addRequest(new CommunityListRequest(getActor(), page, new Response.Listener<ActorList>() {
            @Override
            public void onResponse(ActorList result) {
                // The page advances before the size check. For example, page 2 with results adds
                // items and sets page to 3; if page 3 then returns empty, page becomes 4 and
                // endReached stops any further request.
                page++;
                if (result.size() > 0) {
                    for (Actor actor : result) {
                        addItemWithRefresh(new ProfileSummaryItem(actor), false);
                    }
                    // Tells the list about the appended items once per page, not once per item.
                    notifyItemsChanged();
                } else {
                    endReached = true;
                }
                hideLoadingAndRefresh();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page ends paging for this sheet instead of retrying the same page on
                // the next scroll.
                endReached = true;
                hideLoadingAndRefresh();
            }
        }));
    }

    private void showMessageOnUi(int messageId) {
        if (!isUiReady()) {
            return;
        }
        // View.post moves the toast and close onto the UI thread; when the UI is not ready, the
        // message is skipped.
        getContentView().post(() -> showMessageAndRefresh(messageId));
    }

    private void showMessageAndRefresh(int messageId) {
        ToastUtils.showToast(messageId);
        closeSheet();
    }

    /**
     * Used by the anonymous error listener to reach the private showMessageOnUi of the given
     * fragment.
     */
    static void postErrorFromCallback(FeedFragment instance, int messageId) {
        instance.showMessageOnUi(messageId);
    }
}
