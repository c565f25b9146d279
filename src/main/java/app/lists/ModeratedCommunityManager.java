/*
 * Stores the communities the current account moderates as a sorted ActorList under its own key.
 * setModerated replaces the whole list, and isModeratorOf queries it by community id.
 */
package app.lists;

import org.apache.commons.lang3.StringUtils;

import app.actor.Actor;
import app.model2.CommunitiesChangedEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.ActorList;

public final class ModeratedCommunityManager {

    private static final Object lock = new Object();

    private static ModeratedCommunityManager instance = null;

    private ActorList moderated;

    private ModeratedCommunityManager() {
        loadModerated();
    }

    public static ModeratedCommunityManager getInstance() {
        synchronized(lock) {
            if(instance == null) {
                instance = new ModeratedCommunityManager();
            }
            return instance;
        }
    }

    public static String getStorageKey() {
        return "lemmy_moderated";
    }

    /**
     * Clears and refills the existing list object rather than replacing it, so references taken
     * from getModerated see the new content. Duplicates are dropped, then the list is sorted, the
     * change is announced and the list is saved.
     */
    public void setModerated(ActorList moderated) {
        this.moderated.clear();
        this.moderated.addAllActorsUnique(moderated);
        this.moderated.sortActors();
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
        this.moderated.saveActorList(getStorageKey());
    }

    public ActorList getModerated() {
        return moderated;
    }

    /**
     * Matches the actor id exactly and case-sensitively; the loop scans every entry even after a
     * hit, and an empty list gives false.
     */
    public boolean isModeratorOf(String communityName) {
        boolean isModerator = false;
        for(Actor actor : moderated) {
            if(StringUtils.equals(actor.getActorId(), communityName)) {
                isModerator = true;
            }
        }
        return isModerator;
    }

    public void loadModerated() {
        moderated = ActorList.loadActorList(getStorageKey());
        moderated.sortActors();
    }
}
