/*
 * Builds the drawer list as one ConcatAdapter with a header, an optional recent section, and pairs
 * of section-header and content adapters. onSubscriptionsChanged is the single refresh path. It
 * pushes the current filter into every section, refills each section from its manager, builds
 * search matches while filtering, then updates the footer measurements and notifies every child
 * adapter. setCommunity sets the filter from a token, refreshes, and starts a remote community
 * search whose results fill the search-results section. The header and row counts feed
 * DrawerMeasurements to size the footer.
 */
package app.drawer;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.actor.Actor;
import app.api.SearchCommunitiesRequest;
import app.lists.CommunityManager;
import app.lists.FavouriteCommunityManager;
import app.lists.ModeratedCommunityManager;
import app.lists.SiteManager;
import app.model2.CommunitiesChangedEvent;
import app.model2.TokenHolder;
import app.recycler.DragReorderCallback;
import app.reddit.RedditRequestHelper;
import app.ui.common.ActorList;
import app.util.VisitedHistory;
import app.util2.LogUtils;

import com.android.volley.Response;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

public class DrawerListManager {
    private ConcatAdapter concatAdapter;
    private HeaderAdapter headerAdapter;
    /**
     * This is null until setMeasurements is called, and updateFooter does nothing while it is
     * null.
     */
    private DrawerMeasurements footerMeasurements;
    private SectionHeaderAdapter favWrapper;
    private CommunityListAdapter favAdapter;
    private SectionHeaderAdapter feedsWrapper;
    private CommunityListAdapter feedsAdapter;
    private CommunityListAdapter subsAdapter;
    private SectionHeaderAdapter subsWrapper;
    private CommunityListAdapter modAdapter;
    private SectionHeaderAdapter modWrapper;
    private SearchSectionAdapter recentAdapter;
    private SectionHeaderAdapter recentWrapper;
    private SearchSectionAdapter searchSubAdapter;
    private SectionHeaderAdapter searchSubWrapper;
    private SearchSectionAdapter searchResultsAdapter;
    private SectionHeaderAdapter searchResultsWrapper;
    private SearchSectionAdapter searchActionAdapter;
    private SectionHeaderAdapter searchActionWrapper;
    private RecyclerView recyclerView;
    /**
     * A null or empty value means unfiltered. onSubscriptionsChanged copies it into every section
     * adapter.
     */
    private String filterQuery;
    /**
     * The flag is fixed at construction. In search mode the feeds section is emptied, and recent
     * history drops users, aggregates and search entries.
     */
    private boolean searchActive;

    public DrawerListManager(RecyclerView recyclerView, RecyclerView.Adapter topAdapter, boolean recentEnabled, boolean searchActive) {
        this.recyclerView = recyclerView;
        this.searchActive = searchActive;

        // Section types: 1 favourites, 2 subscriptions, 3 moderated, 7 feeds, 8 recent, 9-11 search
        headerAdapter = new HeaderAdapter();
        recentAdapter = new SearchSectionAdapter(8);
        recentWrapper = new SectionHeaderAdapter(recentAdapter);
        favAdapter = new CommunityListAdapter(1);
        favWrapper = new SectionHeaderAdapter(favAdapter);
        feedsAdapter = new CommunityListAdapter(7);
        feedsWrapper = new SectionHeaderAdapter(feedsAdapter);
        subsAdapter = new CommunityListAdapter(2);
        subsWrapper = new SectionHeaderAdapter(subsAdapter);
        modAdapter = new CommunityListAdapter(3);
        modWrapper = new SectionHeaderAdapter(modAdapter);
        searchSubAdapter = new SearchSectionAdapter(9);
        searchSubWrapper = new SectionHeaderAdapter(searchSubAdapter);
        searchResultsAdapter = new SearchSectionAdapter(10);
        searchResultsWrapper = new SectionHeaderAdapter(searchResultsAdapter);
        searchActionAdapter = new SearchSectionAdapter(11);
        searchActionWrapper = new SectionHeaderAdapter(searchActionAdapter);

        // Isolated stable ids keep the ids of each child, such as every header row's section type,
        // from clashing across children. Isolated view types map each child's view type numbers
        // separately.
        ConcatAdapter.Config config = new ConcatAdapter.Config.Builder()
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .setIsolateViewTypes(true)
                .build();
        concatAdapter = new ConcatAdapter(config, headerAdapter,
                favWrapper, favAdapter,
                feedsWrapper, feedsAdapter,
                subsWrapper, subsAdapter,
                modWrapper, modAdapter,
                searchSubWrapper, searchSubAdapter,
                searchResultsWrapper, searchResultsAdapter,
                searchActionWrapper, searchActionAdapter
        );

        // The recent pair is inserted right after the header row, ahead of the favourites.
        if(recentEnabled) {
            concatAdapter.addAdapter(1, recentWrapper);
            concatAdapter.addAdapter(2, recentAdapter);
        }

        // The top adapter is added last at index 0, so it ends up above the header and the recent
        // pair.
        if(topAdapter != null) {
            concatAdapter.addAdapter(0, topAdapter);
        }

        recyclerView.setAdapter(concatAdapter);

        // Drag reordering is wired only to the favourites adapter, which receives the move
        // callbacks.
        DragReorderCallback callback = new DragReorderCallback(favAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * The match is a case-insensitive substring of the label; for example, filter "cat" keeps
     * "Cats" and drops "Dogs". Removing from the end of the copy keeps the indexes of earlier
     * entries aligned with the source list. With no filter, the same instance is returned.
     */
    private ActorList filterItems(ActorList items) {
        if (StringUtils.isNotEmpty(filterQuery)) {
            ActorList filtered = new ActorList(items);

            for (int i = filtered.size() - 1; i >= 0; i--) {
                if (!StringUtils.containsIgnoreCase(items.get(i).getLabel(), filterQuery)) {
                    filtered.remove(i);
                }
            }
            return filtered;
        }
        return items;
    }

    private boolean isSearchMode() {
        return searchActive;
    }

    /**
     * The footer is updated first, from counts that already reflect the new items and filter.
     * Every child is then notified, including the top adapter.
     */
    private void notifyAdaptersChanged() {
        updateFooter();
        for (int i = 0; i < concatAdapter.getAdapters().size(); i++) {
            concatAdapter.getAdapters().get(i).notifyDataSetChanged();
        }
    }

    private void updateFavorites() {
        ActorList favs = new ActorList(FavouriteCommunityManager.getInstance().getFavourites());
        favAdapter.setItems(favs, false);
    }

    /**
     * Feeds are the site if there is one, then Everything, then Subscribed when logged in. In
     * search mode the list is emptied, and unless duplicateFavs is set, entries already in
     * favourites are removed.
     */
    private void updateFeeds() {
        ActorList communities = new ActorList();
        if (SiteManager.hasSite()) {
            communities.add(SiteManager.getSite());
        }
        communities.add(Actor.createEverything());
        if(AccountSingleton.getInstance().isLoggedIn()) {
            communities.add(Actor.createSubscribed());
        }

        if(isSearchMode()) {
            communities.clear();
        }

        feedsAdapter.setItems(communities, !SettingsSingleton.getSettings().duplicateFavs);
    }

    private void updateModerated() {
        ActorList communities = new ActorList(ModeratedCommunityManager.getInstance().getModerated());
        modAdapter.setItems(communities, !SettingsSingleton.getSettings().duplicateFavs);
    }

    /**
     * History is deduplicated first. The backward loop keeps removal from skipping entries.
     */
    private void updateRecent() {
        ActorList history = new ActorList();
        history.addAllActorsUnique(VisitedHistory.getHistory());

        if(isSearchMode()) {
            for (int i = history.size() - 1; i >= 0; i--) {
                Actor actor = history.get(i);
                if(actor.isUser() || actor.isAggregate() || actor.isSearch()) {
                    history.removeActor(actor);
                }
            }
        }

        recentAdapter.setItems(history);
    }

    private void updateSubscriptions() {
        ActorList result = new ActorList(CommunityManager.getInstance().getCommunities());
        subsAdapter.setItems(result, !SettingsSingleton.getSettings().duplicateFavs);
    }

    /**
     * The counts cover only the favourites, feeds, subscriptions, moderated and search sections,
     * not the header row, the recent section or the top adapter. A footer is required only while
     * the header adapter shows a row.
     */
    private void updateFooter() {
        if (footerMeasurements != null) {
            footerMeasurements.setHeaderCount(getHeaderCount());
            footerMeasurements.setRowCount(getItemCount());
            footerMeasurements.setFooterRequired(headerAdapter.getItemCount() > 0);

            LogUtils.logDebugTagged("DRAWER", "Updating footer");
        }
    }

    public void setMeasurements(DrawerMeasurements measurements) {
        this.footerMeasurements = measurements;
    }

    public ConcatAdapter getAdapter() {
        return concatAdapter;
    }

    public String getFilter() {
        return filterQuery;
    }

    /**
     * Each header adapter contributes 0 or 1, so the result ranges from 0 to 7.
     */
    public int getHeaderCount() {
        return
                favWrapper.getItemCount() +
                        feedsWrapper.getItemCount() +
                        subsWrapper.getItemCount() +
                        modWrapper.getItemCount() +
                        searchSubWrapper.getItemCount() +
                        searchResultsWrapper.getItemCount() +
                        searchActionWrapper.getItemCount();
    }

    public int getItemCount() {
        return
                favAdapter.getItemCount() +
                        feedsAdapter.getItemCount() +
                        subsAdapter.getItemCount() +
                        modAdapter.getItemCount() +
                        searchSubAdapter.getItemCount() +
                        searchResultsAdapter.getItemCount() +
                        searchActionAdapter.getItemCount();
    }

    /**
     * The enabled flag on the wrapper is set only through setRecentEnabled.
     */
    public boolean hasRecent() {
        return recentWrapper.isRecentEnabled() && recentWrapper.getItemCount() > 0;
    }

    /**
     * A null event turns item animations off, which is how setCommunity refreshes. Any non-null
     * event turns on the default animator.
     */
    public void onSubscriptionsChanged(CommunitiesChangedEvent event) {
        LogUtils.logDebug("Subs changed: " + event);

        if(event == null) {
            recyclerView.setItemAnimator(null);
        } else {
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        // The filter is pushed to every child before the sections are refilled, because their item
        // counts depend on it. Children of other types, such as the top adapter, are left alone.
        for (int i = 0; i < concatAdapter.getAdapters().size(); i++) {
            RecyclerView.Adapter adapter = concatAdapter.getAdapters().get(i);
            if(adapter instanceof SectionHeaderAdapter) {
                ((SectionHeaderAdapter)adapter).setFilter(filterQuery);
            } else if(adapter instanceof CommunityListAdapter) {
                ((CommunityListAdapter)adapter).setFilter(filterQuery);
            } else if(adapter instanceof SearchSectionAdapter) {
                ((SearchSectionAdapter)adapter).setFilter(filterQuery);
            }
        }

        updateRecent();
        updateModerated();
        updateFeeds();
        updateFavorites();
        updateSubscriptions();

        // While filtering, the subscribed-matches section is built from the site, Everything,
        // Subscribed, favourites, subscriptions and moderated communities, deduplicated, filtered
        // and sorted. Without a filter its old items stay but are hidden, because its count is 0.
        if (StringUtils.isNotEmpty(filterQuery)) {
            // Calculate filter list
            ActorList filterItems = new ActorList();
            if (SiteManager.hasSite()) {
                filterItems.add(SiteManager.getSite());
            }
            filterItems.add(Actor.createEverything());
            if (AccountSingleton.getInstance().isLoggedIn()) {
                filterItems.add(Actor.createSubscribed());
            }
            filterItems.addAllActorsUnique(FavouriteCommunityManager.getInstance().getFavourites());
            filterItems.addAllActorsUnique(CommunityManager.getInstance().getCommunities());
            filterItems.addAllActorsUnique(ModeratedCommunityManager.getInstance().getModerated());

            ActorList filtered = filterItems(filterItems);
            filtered.sortActors();
            searchSubAdapter.setItems(filtered);

            // Offer a direct jump when the query is a URL
            ActorList quickJumpItems = new ActorList();
            if (filterQuery.startsWith("https://")) {
                quickJumpItems.add(Actor.createFeed(filterQuery));
            }
            searchActionAdapter.setItems(quickJumpItems);
        }

        // The header row shows only while a filter is active outside search mode.
        headerAdapter.setShowHeader(StringUtils.isNotEmpty(filterQuery) && !isSearchMode());

        notifyAdaptersChanged();
    }

    /**
     * A null token clears the filter and refreshes. Otherwise the filter is set and the list is
     * refreshed right away from local data before the remote search begins.
     */
    public void setCommunity(TokenHolder event) {
        if(event == null) {
            // Unfiltered
            setFilter(null);
            onSubscriptionsChanged(null);
            return;
        }

        setFilter(filterQuery = event.token);
        onSubscriptionsChanged(null);

        // Earlier searches still queued under the same tag are cancelled, so their responses do
        // not overwrite the results for the newest token. No error listener is passed.
        LemmyApplication.backgroundRequestQueue.cancelAll(SearchCommunitiesRequest.TAG);
        RedditRequestHelper.addRequest(new SearchCommunitiesRequest(event.token, new Response.Listener() {
            public void handleResponse(ActorList fetchedCommunities) {
                // Results replace the previous ones. Communities already in the subscription list
                // are skipped because they appear among the subscribed matches.
                searchResultsAdapter.clearItems();
                for (int i = 0; i < fetchedCommunities.size(); i++) {
                    if (!CommunityManager.getInstance().containsCommunity(fetchedCommunities.get(i))) {
                        searchResultsAdapter.addItem(fetchedCommunities.get(i));
                    }
                }
                // Only the search-results section and its header are notified, not the whole list.
                updateFooter();
                recyclerView.setItemAnimator(null);
                searchResultsAdapter.notifyDataSetChanged();
                searchResultsWrapper.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Object obj) {
                handleResponse((ActorList) obj);
            }
        }, null));
    }

    /**
     * Both the recent content and its header check their own flag, so both must be set before
     * notifying.
     */
    public void setRecentEnabled(boolean enabled) {
        recentAdapter.setRecentEnabled(enabled);
        recentWrapper.setRecentEnabled(enabled);
        notifyAdaptersChanged();
    }

    public void setFilter(String filter) {
        this.filterQuery = filter;
    }
}
