/*
 * Builds and shows a popup menu of checkable toggles for the community list's sections and
 * behaviour, plus one-shot actions. Each checked state is read from the shared SettingsSingleton
 * settings while the menu is built. A click flips that in-memory field and persists it with
 * putBooleanPref. Clicks that don't return early then post CommunitiesChangedEvent on the
 * DefaultInstanceHolder bus so listeners can refresh. hasActor hides several items, and
 * import/export appear only when a JWT is stored.
 */
package app.ui.common;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.actor.Actor;
import app.image.ResourceIdsOne;
import app.lists.FavouriteCommunityManager;
import app.model2.BackupSelectedEvent;
import app.model2.CommunitiesChangedEvent;
import app.model2.SearchHistoryClearedEvent;
import subscription.SubscriptionExportFragment;
import subscription.SubscriptionImportFragment;
import app.support.DefaultInstanceHolder;
import toolbar.PopupMenu2;
import app.util.VisitedHistory;

import io.sellalio.lemmy_sync.jobs.CheckCommunitiesJob;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.List;

public abstract class SectionVisibilityMenu {

    /**
     * target anchors the popup and supplies the Context for the JWT check and for starting import
     * or export. When hasActor is false, "Expand on open", "Remember position", "Fast scroller"
     * and "Clear search history" are hidden.
     */
    public static final void showSectionVisibilityMenu(final View target, boolean hasActor) {
        PopupMenu2 popupMenu = ThemeWrapperFactory.createPopupMenuWithStyle(target, 5);
        // The four section toggles go into a submenu; every other item is added to the top-level
        // menu.
        Menu sortByMenu = popupMenu.getMenu().addSubMenu("Section visibility");
        final MenuItem fav = sortByMenu.add("Favorites");
        fav.setCheckable(true);
        // Checked states are a snapshot taken each time the menu is built, so every call reflects
        // the current settings.
        fav.setChecked(SettingsSingleton.getSettings().subredditsShowFav);

        final MenuItem feed = sortByMenu.add("Feeds");
        feed.setCheckable(true);
        feed.setChecked(SettingsSingleton.getSettings().subredditsShowFeeds);

        final MenuItem subs = sortByMenu.add("Subscriptions");
        subs.setCheckable(true);
        subs.setChecked(SettingsSingleton.getSettings().subredditsShowSubscriptions);

        final MenuItem mods = sortByMenu.add("Moderated");
        mods.setCheckable(true);
        mods.setChecked(SettingsSingleton.getSettings().subredditsShowModerator);

        final MenuItem highlightDefault = popupMenu.getMenu().add("Highlight default");
        highlightDefault.setCheckable(true);
        highlightDefault.setChecked(SettingsSingleton.getSettings().highlightDefault);

        final MenuItem duplicateFavs = popupMenu.getMenu().add("Duplicate favs");
        duplicateFavs.setCheckable(true);
        duplicateFavs.setChecked(SettingsSingleton.getSettings().duplicateFavs);

        final MenuItem fullExpand = popupMenu.getMenu().add("Expand on open");
        fullExpand.setCheckable(true);
        fullExpand.setChecked(SettingsSingleton.getSettings().subredditsFullyExpand);
        fullExpand.setVisible(hasActor);

        final MenuItem focusOnOpen = popupMenu.getMenu().add("Focus on open");
        focusOnOpen.setCheckable(true);
        focusOnOpen.setChecked(SettingsSingleton.getSettings().subredditsFocusOnOpen);
        // Focus on open is hidden regardless of hasActor.
        focusOnOpen.setVisible(false);

        final MenuItem rememberPosition = popupMenu.getMenu().add("Remember position");
        rememberPosition.setCheckable(true);
        rememberPosition.setChecked(SettingsSingleton.getSettings().subredditsRememberPosition);
        rememberPosition.setVisible(hasActor);

        final MenuItem fastScroller = popupMenu.getMenu().add("Fast scroller");
        fastScroller.setCheckable(true);
        fastScroller.setChecked(SettingsSingleton.getSettings().fastScroller);
        fastScroller.setVisible(hasActor);

        // These two are plain actions with no checkbox.
        final MenuItem reloadFavs = popupMenu.getMenu().add("Reload subscriptions");
        final MenuItem resetFavs = popupMenu.getMenu().add("Reset fav order");
        final MenuItem clearSearchHistory = popupMenu.getMenu().add("Clear search history");
        clearSearchHistory.setVisible(hasActor);

        final MenuItem importSubscriptions = popupMenu.getMenu().add("Import subscriptions");
        final MenuItem exportSubscriptions = popupMenu.getMenu().add("Export subscriptions");

        // Import and export share one condition, so both are visible or both are hidden.
        importSubscriptions.setVisible(AccountSingleton.hasStoredJwt(target.getContext()));
        exportSubscriptions.setVisible(AccountSingleton.hasStoredJwt(target.getContext()));

        // Each branch compares the clicked item against one of the MenuItem references captured
        // above.
        popupMenu.setOnMenuItemClickListener(new PopupMenu2.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clearing history is a separate if, not part of the else-if chain. After posting
                // SearchHistoryClearedEvent, it matches no branch below and so also reaches the
                // CommunitiesChangedEvent post at the end.
                if (item.equals(clearSearchHistory)) {
                    VisitedHistory.clearHistory();
                    DefaultInstanceHolder.getInstance().post(new SearchHistoryClearedEvent());
                }

                // Reload schedules a background check and shows a toast. It does not return early,
                // so CommunitiesChangedEvent is posted afterwards as well.
                if (item.equals(reloadFavs)) {
                    CheckCommunitiesJob.scheduleCheck();
                    ToastUtils.showToast(ResourceIdsOne.reloadStartedMessage);
                } else if (item.equals(resetFavs)) {
                    // The current favourites are copied into a new ActorList, sorted by Actor's
                    // natural order, and stored back. This branch posts CommunitiesChangedEvent
                    // itself and returns, so the event is sent once.
                    ActorList newFavs = new ActorList((List<Actor>) FavouriteCommunityManager.getInstance().getFavourites());
                    newFavs.sortActors();
                    FavouriteCommunityManager.getInstance().setFavourites(newFavs);
                    DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
                    return true;
                } else if (item.equals(fullExpand)) {
                    // Expand on open and focus on open flip and persist their flag, then return
                    // before the common post, so no CommunitiesChangedEvent is sent for them.
                    boolean subredditsFullyExpand = !SettingsSingleton.getSettings().subredditsFullyExpand;
                    SettingsSingleton.getSettings().subredditsFullyExpand = subredditsFullyExpand;
                    SettingsSingleton.getInstance().putBooleanPref("subreddits_fully_expand", subredditsFullyExpand);
                    return true;
                } else if (item.equals(focusOnOpen)) {
                    boolean subredditsFocusOnOpen = !SettingsSingleton.getSettings().subredditsFocusOnOpen;
                    SettingsSingleton.getSettings().subredditsFocusOnOpen = subredditsFocusOnOpen;
                    SettingsSingleton.getInstance().putBooleanPref("subreddits_focus_on_open", subredditsFocusOnOpen);
                    return true;
                } else if (item.equals(feed)) {
                    // For each section toggle, the show flag becomes the opposite of its old value
                    // and the matching collapse flag takes the old value. Hiding a shown section
                    // gives show=false, collapse=true. Showing it again gives show=true,
                    // collapse=false, so the section comes back expanded.
                    boolean bo = SettingsSingleton.getSettings().subredditsShowFeeds;
                    boolean newBo = !bo;
                    SettingsSingleton.getSettings().subredditsShowFeeds = newBo;
                    SettingsSingleton.getInstance().putBooleanPref("subreddits_show_feeds", newBo);
                    SettingsSingleton.getSettings().collapseFeeds = bo;
                    SettingsSingleton.getInstance().putBooleanPref("collapse_feeds", bo);
                } else if (item.equals(fav)) {
                    boolean bo = SettingsSingleton.getSettings().subredditsShowFav;
                    boolean newBo = !bo;
                    SettingsSingleton.getSettings().subredditsShowFav = newBo;
                    SettingsSingleton.getInstance().putBooleanPref("subreddits_show_fav", newBo);
                    SettingsSingleton.getSettings().collapseFav = bo;
                    SettingsSingleton.getInstance().putBooleanPref("collapse_fav", bo);
                } else if (item.equals(subs)) {
                    boolean bo = SettingsSingleton.getSettings().subredditsShowSubscriptions;
                    boolean newBo = !bo;
                    SettingsSingleton.getSettings().subredditsShowSubscriptions = newBo;
                    SettingsSingleton.getInstance().putBooleanPref("subreddits_show_subscriptions", newBo);
                    SettingsSingleton.getSettings().collapseSubscriptions = bo;
                    SettingsSingleton.getInstance().putBooleanPref("collapse_subscriptions", bo);
                } else if (item.equals(mods)) {
                    boolean bo = SettingsSingleton.getSettings().subredditsShowModerator;
                    boolean newBo = !bo;
                    SettingsSingleton.getSettings().subredditsShowModerator = newBo;
                    SettingsSingleton.getInstance().putBooleanPref("subreddits_show_moderator", newBo);
                    SettingsSingleton.getSettings().collapseModerated = bo;
                    SettingsSingleton.getInstance().putBooleanPref("collapse_moderated", bo);
                } else if (item.equals(highlightDefault)) {
                    // Highlight default, duplicate favs, remember position and fast scroller only
                    // flip and persist their flag, then fall through to the common post.
                    boolean highlight = !SettingsSingleton.getSettings().highlightDefault;
                    SettingsSingleton.getSettings().highlightDefault = highlight;
                    SettingsSingleton.getInstance().putBooleanPref("highlight_default", highlight);
                } else if (item.equals(duplicateFavs)) {
                    boolean dupeFavs = !SettingsSingleton.getSettings().duplicateFavs;
                    SettingsSingleton.getSettings().duplicateFavs = dupeFavs;
                    SettingsSingleton.getInstance().putBooleanPref("duplicate_favs", dupeFavs);
                } else if (item.equals(rememberPosition)) {
                    boolean remPos = !SettingsSingleton.getSettings().subredditsRememberPosition;
                    SettingsSingleton.getSettings().subredditsRememberPosition = remPos;
                    SettingsSingleton.getInstance().putBooleanPref("subreddits_remember_position", remPos);
                } else if (item.equals(fastScroller)) {
                    boolean newFastScroller = !SettingsSingleton.getSettings().fastScroller;
                    SettingsSingleton.getSettings().fastScroller = newFastScroller;
                    SettingsSingleton.getInstance().putBooleanPref("subreddits_fast_scroller", newFastScroller);
                } else if (item.equals(importSubscriptions)) {
                    // Import and export start their flow with the target's context and post
                    // BackupSelectedEvent. They return without posting CommunitiesChangedEvent.
                    SubscriptionImportFragment.startImport(target.getContext());
                    DefaultInstanceHolder.getInstance().post(new BackupSelectedEvent());
                    return true;
                } else if (item.equals(exportSubscriptions)) {
                    SubscriptionExportFragment.startExport(target.getContext());
                    DefaultInstanceHolder.getInstance().post(new BackupSelectedEvent());
                    return true;
                }

                // Reached by the section toggles, highlight, duplicate favs, remember position,
                // fast scroller, reload and clear history.
                DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());

                // Every click is reported as handled.
                return true;
            }
        });

        popupMenu.show();
    }

}
