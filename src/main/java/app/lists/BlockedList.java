/*
 * Holds the sorted ActorList of blocked users and communities, stored under "lemmy_blocked". Each
 * change made through block, unblock or replaceAll posts CommunitiesChangedEvent and then saves
 * the list. Static helpers read the singleton's list for counts and lookups.
 */
package app.lists;

import org.apache.commons.lang3.StringUtils;

import app.actor.Actor;
import app.model2.CommunitiesChangedEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.ActorList;

public final class BlockedList {
  private static BlockedList instance;
  private static final Object LOCK = new Object();

  private ActorList blocked;

  private BlockedList() {
    load();
  }

  /**
   * Counts by the actor's isCommunity flag, while countBlockedUsers uses isUser, so an actor
   * matching neither appears in neither count.
   */
  public static int countBlockedCommunities() {
    int count = 0;
    for (Actor community : getInstance().getList()) {
      if (community.isCommunity())
        count++;
    }

    return count;
  }

  public static int countBlockedUsers() {
    int count = 0;
    for (Actor community : getInstance().getList()) {
      if (community.isUser())
        count++;
    }

    return count;
  }

  public static BlockedList getInstance() {
    synchronized (LOCK) {
      if(instance == null)
        instance = new BlockedList();

      return instance;
    }
  }

  public static String getStorageKey() {
    return "lemmy_blocked";
  }

  public static boolean isBlocked(final Actor community) {
    if (community == null)
      return false;

    // Matches by actor ID with null-safe string equality, so a different Actor object with the
    // same ID counts as blocked.
    for(Actor blocked : getInstance().blocked)
      if(StringUtils.equals(blocked.getActorId(), community.getActorId()))
        return true;

    return false;
  }

  public void block(final Actor community) {
    blocked.add(community);

    DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
    blocked.saveActorList(getStorageKey());
  }

  public void replaceAll(ActorList long_name_person_counts) {
    blocked.clear();
    blocked.addAllActorsUnique(long_name_person_counts);
    blocked.sortActors();

    DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
    blocked.saveActorList(getStorageKey());
  }

  public ActorList getList() {
    // Returns the live list, not a copy; edits made through it are neither saved nor announced.
    return blocked;
  }

  public void load() {
    blocked = ActorList.loadActorList(getStorageKey());
    blocked.sortActors();
  }

  public void unblock(final Actor community) {
    blocked.remove(community);

    DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
    blocked.saveActorList(getStorageKey());
  }
}
