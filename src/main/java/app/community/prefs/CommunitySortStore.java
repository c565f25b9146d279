/*
 * Keeps a post sort key per community in a static map keyed by actor id, mirrored to preferences
 * through PrefsMapStore under "per_community_sorts". load() fills the map from storage. setSort
 * and clearSort change it, post a CommunitiesChangedEvent, then save the whole map. getSort turns
 * a stored key into a Pair with PostsHelper.splitTopSort, and falls back to getDefaultSort when
 * nothing is stored.
 */
package app.community.prefs;

import android.util.Pair;

import app.util.PostsHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.HashMap;

import app.model2.CommunitiesChangedEvent;
import app.support.DefaultInstanceHolder;
import app.actor.Actor;

public abstract class CommunitySortStore {

    /**
     * Raw map from actor id to sort key. It is filled by loadStringMap, so the values read back
     * are Strings.
     */
    static HashMap perCommunitySorts = new HashMap();

    public static Pair getSort(Actor community) {
        if (community == null)
            return getDefaultSort(community);

        if (hasSort(community)) {
            return PostsHelper.splitTopSort(getSortKey(community));
        }

        return getDefaultSort(community);
    }

    public static String getSortKey(Actor community) {
        if (community == null)
            return null;

        if (hasSort(community)) {
            return (String) perCommunitySorts.get(community.getActorId());
        }

        return null;
    }

    /**
     * User and search actors always get ("New", null). Any other actor, and null, use the
     * account's defaultSortType, split the same way as stored keys.
     */
    public static Pair getDefaultSort(Actor actor) {
        if (actor != null && actor.isUser())
            return new Pair<>("New", null);

        if (actor != null && actor.isSearch())
            return new Pair<>("New", null);

        return PostsHelper.splitTopSort(SettingsSingleton.getAccount().defaultSortType);
    }

    public static boolean hasSort(Actor community) {
        return perCommunitySorts.containsKey(community.getActorId());
    }

    public static void load() {
        loadSorts();
    }

    static void loadSorts() {
        PrefsMapStore.loadStringMap("per_community_sorts", perCommunitySorts);
    }

    public static void clearSort(Actor community) {
        if (community == null)
            return;

        perCommunitySorts.remove(community.getActorId());
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
        saveSorts();
    }

    public static void saveSorts() {
        PrefsMapStore.saveStringMap("per_community_sorts", perCommunitySorts);
    }

    public static void setSort(final Actor actor, final String lemmyViewMode) {
        if (actor == null)
            return;

        // The map is updated before the event is posted, so listeners that call getSort already
        // see the new key.
        perCommunitySorts.put(actor.getActorId(), lemmyViewMode);
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());

        saveSorts();
    }
}
