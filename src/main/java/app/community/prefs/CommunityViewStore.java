/*
 * Follows the same pattern as the sort store, but for an int view mode per community. A static map
 * keyed by actor id is saved under "per_community_views" as integers. UiModeSingleton's current
 * mode is the fallback when no entry exists or the actor is null. Each change posts
 * CommunitiesChangedEvent and rewrites the stored map.
 */
package app.community.prefs;

import java.util.HashMap;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

import app.model2.CommunitiesChangedEvent;
import app.support.DefaultInstanceHolder;
import app.actor.Actor;

public abstract class CommunityViewStore {

    static HashMap perCommunityViews = new HashMap();

    public static int getView(Actor community) {
        if (community == null)
            return getDefaultView();

        if (hasView(community)) {
            // Values come from loadIntMap or setView as Integer, so the cast unboxes them.
            return (int) perCommunityViews.get(community.getActorId());
        }
        return getDefaultView();
    }

    private static int getDefaultView() {
        return UiModeSingleton.getInstance().getMode();
    }

    /**
     * Unlike the sort store, this check handles a null actor and reports no entry for it.
     */
    public static boolean hasView(Actor community) {
        if (community == null)
            return false;

        return perCommunityViews.containsKey(community.getActorId());
    }

    public static void load() {
        loadViews();
    }

    static void loadViews() {
        PrefsMapStore.loadIntMap("per_community_views", perCommunityViews);
    }

    public static void clearView(Actor community) {
        if (community == null)
            return;

        perCommunityViews.remove(community.getActorId());
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
        saveViews();
    }

    public static void saveViews() {
        PrefsMapStore.saveIntMap("per_community_views", perCommunityViews);
    }

    public static void setView(Actor actor, int lemmyViewMode) {
        if (actor == null)
            return;

        perCommunityViews.put(actor.getActorId(), lemmyViewMode);
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());

        saveViews();
    }
}
