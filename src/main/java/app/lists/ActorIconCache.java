/*
 * Caches a map from user name to icon thumbnail URL, mirrored in the "ActorIconManager"
 * preferences as one string set under "actor_icon". Each entry in that set is the name, the
 * "###actor_icon###" separator, then the URL. The constructor rebuilds the map from that set once
 * per singleton. cacheIcon and removeIcon change the map and then rewrite the whole set.
 */
package app.lists;

import android.content.SharedPreferences;

import app.image2.ImagePreloader;
import app.media.PictrsUrls;
import app.util.SettingsHelper;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public final class ActorIconCache {
  private static ActorIconCache instance;
  private static final Object LOCK = new Object();

  private HashMap<String, String> icons;

  private ActorIconCache() {
    this.icons = new HashMap<>();

    SharedPreferences sharedPreferences =
            SettingsHelper.getDefaultPreferencesFor("ActorIconManager");
    HashSet<String> tempSet = new HashSet<>(sharedPreferences.getStringSet("actor_icon", new HashSet<>()));

    for (String user : tempSet) {
      String key = user.split("###actor_icon###")[0];
      String icon = user.split("###actor_icon###")[1];
      if (!StringChecks2.isNullOrEmpty(key) && !StringChecks2.isNullOrEmpty(icon))
        this.icons.put(key, icon);
    }
  }

  public static ActorIconCache getInstance() {
    synchronized (LOCK) {
      if (instance == null)
        instance = new ActorIconCache();

      return instance;
    }
  }

  public synchronized void cacheIcon(String username, String icon) {
    if (StringUtils.isEmpty(username) || StringUtils.isEmpty(icon))
      return;

    // The stored value is the thumbnail URL built here, not the raw icon, so getIcon returns this
    // URL.
    String preloadUrl = PictrsUrls.thumbnailUrl(2, icon);
    boolean didChange = !StringUtils.equalsIgnoreCase(icons.get(username), preloadUrl);
    // Example: if "alice" already maps to a URL equal ignoring case to the new one, didChange is
    // false, so the entry is neither rewritten nor preloaded again. A new or different URL
    // replaces the entry, rewrites the stored set and is preloaded.
    boolean doPreload = didChange || !icons.containsKey(username);

    if (didChange) {
      icons.remove(username);
      icons.put(username, preloadUrl);
      // The whole map is serialised again because one preference set holds every name; apply
      // writes it asynchronously.
      HashSet<String> tempSet = new HashSet<>();

      for (String key : icons.keySet()) {
        String value = icons.get(key);
        tempSet.add(key + "###actor_icon###" + value);
      }

      SettingsHelper.getDefaultPreferencesFor("ActorIconManager")
              .edit()
              .putStringSet("actor_icon", tempSet)
              .apply();
    } else {
      if (!doPreload) {
        LogUtils.logInfo("Caching icon skipped: " + preloadUrl);
        return;
      }
    }

    LogUtils.logDebug("Caching icon: " + preloadUrl);
    ImagePreloader.preloadImage(preloadUrl);
  }

  public String[] getActorNames() {
    String[] array = null;

    int size = icons.size();
    // Returns null, not an empty array, when nothing is cached; the order of names follows the
    // HashMap.
    if (size == 0)
      return null;

    array = new String[size];
    icons.keySet().toArray(array);
    return array;
  }

  public synchronized String getIcon(String username) {
    if (StringChecks2.isNullOrEmpty(username))
      return null;

    return icons.get(username);
  }

  public synchronized void removeIcon(String username) {
    if (StringUtils.isEmpty(username))
      return;

    if (icons.containsKey(username)) {
      icons.remove(username);
      HashSet<String> tempSet = new HashSet<>();

      for (String key : icons.keySet()) {
        String value = icons.get(key);
        tempSet.add(key + "###actor_icon###" + value);
      }
      SettingsHelper.getDefaultPreferencesFor("ActorIconManager")
              .edit()
              .putStringSet("actor_icon", tempSet)
              .apply();
    }
  }
}
