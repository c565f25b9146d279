/*
 * Holds a sorted admin ActorList loaded from and saved under the storage key "lemmy_admin".
 * replaceAdmins swaps its contents, posts CommunitiesChangedEvent, then saves.
 */
package app.lists;

import org.apache.commons.lang3.StringUtils;

import app.actor.Actor;
import app.model2.CommunitiesChangedEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.ActorList;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public final class AdminList {
  private static AdminList instance;
  private static final Object LOCK = new Object();

  private ActorList admins;

  private AdminList() {
    load();
  }

  public static AdminList getInstance() {
    synchronized (LOCK) {
      if(instance == null)
        instance = new AdminList();

      return instance;
    }
  }

  public static String getStorageKey() {
    return "lemmy_admin";
  }

  public static boolean isCurrentUserAdmin() {
    boolean isAdmin = false;

    // Compares actor IDs with null-safe exact string equality against the current account, and
    // scans the whole list even after a match.
    for (Actor model : getInstance().admins)
      if (StringUtils.equals(model.getActorId(), AccountSingleton.getInstance().getActorId()))
        isAdmin = true;

    return isAdmin;
  }

  public void replaceAdmins(ActorList long_name_person_counts) {
    // Clears first and then adds with addAllActorsUnique, so the list is rebuilt from the argument
    // rather than merged with it.
    admins.clear();
    admins.addAllActorsUnique(long_name_person_counts);
    admins.sortActors();

    DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
    admins.saveActorList(AdminList.getStorageKey());
  }

  public void load() {
    admins = ActorList.loadActorList(AdminList.getStorageKey());
    admins.sortActors();
  }
}
