/*
 * Rebuilds app-wide state in one fixed pass. It first reloads settings and UI mode, then rebuilds
 * the highlight spans, resets tag, paint, filter and bypass-domain state and clears message
 * counts. Next it reloads the community stores and lists, the site, the blocked and admin lists
 * and actions. Night mode and the colour palette are updated last. The resume flag controls only
 * whether recently viewed posts are cleared.
 */
package app.support;

import app.util.ActionsManager;
import app.util.BypassDomainsManager;
import app.util.FilterManager;
import app.util.NightModeHelper;
import app.util.RecentlyViewedPosts;

import app.messaging.MessageCounts;

import app.community.prefs.CommunitySortStore;
import app.community.prefs.CommunityViewStore;

import app.lists.AdminList;
import app.lists.BlockedList;
import app.lists.CommunityManager;
import app.lists.FavouriteCommunityManager;
import app.lists.ModeratedCommunityManager;
import app.lists.SiteManager;
import app.lists.TagManager;
import app.lists.UserPaintManager;

import app.ui.common.MonetColors;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

public abstract class SingletonReset {
    public static void resetAll(boolean resume){
        SettingsSingleton.getInstance().reload();
        UiModeSingleton.getInstance().loadMode();
        HighlightSpans.resetInstance();
        TagManager.getInstance().reset();
        UserPaintManager.getInstance().reset();
        FilterManager.getInstance().reset();
        BypassDomainsManager.getInstance().reset();

        // Message counts are cleared on every call, whatever the value of resume.
        MessageCounts.clear();

        // Recently viewed posts are kept unless resume is true.
        if(resume) {
            RecentlyViewedPosts.clear();
        }
        CommunitySortStore.load();
        CommunityViewStore.load();
        CommunityManager.getInstance().loadCommunities();
        FavouriteCommunityManager.getInstance().loadFavourites();
        ModeratedCommunityManager.getInstance().loadModerated();
        AdminList.getInstance().load();
        SiteManager.getInstance().loadSite();
        BlockedList.getInstance().load();
        ActionsManager.getInstance().load();
        // These two calls run after the spans were rebuilt near the start. The rebuilt spans use
        // fixed colours, while the create methods in HighlightSpans read MonetColors on each call,
        // so those methods pick up the reloaded palette.
        NightModeHelper.updateNightMode(false);
        MonetColors.reloadPalette();
    }
}
