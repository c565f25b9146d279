/*
 * Keeps the followed communities in one shared, sorted ActorList loaded from storage under a fixed
 * key. Each edit runs the same steps: change the list, re-sort, post a CommunitiesChangedEvent,
 * then save. toggleCommunity also queues a follow request, so the server hears of the change.
 */
package app.lists;

import org.apache.commons.lang3.StringUtils;

import app.actor.Actor;
import app.model2.CommunitiesChangedEvent;
import app.reddit.RedditRequestHelper;
import app.api.request.FollowCommunityRequest;
import app.support.DefaultInstanceHolder;
import app.ui.common.ActorList;

public final class CommunityManager {

    private static final Object lock = new Object();

    private static CommunityManager instance = null;

    /**
     * This is the live list that getCommunities hands to callers; loadCommunities replaces it with
     * a freshly loaded object.
     */
    private ActorList communities;

    private CommunityManager() {
        loadCommunities();
    }

    /**
     * Creates the instance lazily under the lock, so the first caller pays for loading from
     * storage.
     */
    public static CommunityManager getInstance() {
        synchronized(lock) {
            if(instance == null) {
                instance = new CommunityManager();
            }
            return instance;
        }
    }

    public static String getStorageKey() {
        return "lemmy_communities";
    }

    /**
     * No duplicate check is made here, whereas replaceCommunities uses addAllActorsUnique.
     */
    public void addCommunity(Actor community) {
        communities.add(community);
        communities.sortActors();
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
        communities.saveActorList(getStorageKey());
    }

    public void replaceCommunities(ActorList newCommunities) {
        communities.clear();
        communities.addAllActorsUnique(newCommunities);
        communities.sortActors();
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
        communities.saveActorList(getStorageKey());
    }

    public ActorList getCommunities() {
        return communities;
    }

    public boolean containsCommunity(Actor actor) {
        return communities.contains(actor);
    }

    /**
     * Matches the exact actor id, case-sensitively; StringUtils.equals lets a null id compare
     * without throwing.
     */
    public boolean containsCommunityNamed(String communityName) {
        for(Actor actor : getCommunities()) {
            if (StringUtils.equals(actor.getActorId(), communityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the list from storage without posting an event or saving.
     */
    public void loadCommunities() {
        communities = ActorList.loadActorList(getStorageKey());
        communities.sortActors();
    }

    public void removeCommunity(Actor community) {
        communities.removeActor(community);
        communities.sortActors();
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
        communities.saveActorList(getStorageKey());
    }

    /**
     * The local list changes first, then a FollowCommunityRequest is queued with 1 when removing
     * and 0 when adding.
     */
    public void toggleCommunity(Actor actor) {
        if(containsCommunity(actor)) {
            removeCommunity(actor);
            RedditRequestHelper.addRequest(new FollowCommunityRequest(1, actor));
        } else {
            addCommunity(actor);
            RedditRequestHelper.addRequest(new FollowCommunityRequest(0, actor));
        }
    }
}
