/*
 * Holds a sorted in-memory list of domain names, stored as a string set under
 * "bypass_domains_entries" and seeded with eight built-in domains while nothing has been stored.
 * Each add or remove writes the whole list back. reset builds a fresh instance from storage right
 * away, while callers still holding the old instance keep its list.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BypassDomainsManager {
  private static final Object lock = new Object();
  private static BypassDomainsManager instance;

  private ArrayList domains;

  private BypassDomainsManager() {
    SharedPreferences prefs = SettingsHelper.getAccountPreferencesFor("Bypass");
    // The default set is used only while the key is absent; once any change is saved, the stored
    // set replaces it, even when that set is empty.
    Set<String> list = prefs.getStringSet("bypass_domains_entries", new HashSet<>(Arrays.asList("play.google.com", "facebook.com", "twitter.com", "maps.google.com", "netflix.com", "spotify.com", "instagram.com", "clips.twitch.tv")));

    domains = new ArrayList(list);
    // Sorting happens only here, so domains added later sit at the end until the next load.
    Collections.sort(domains);
  }

  public static BypassDomainsManager getInstance() {
    synchronized (lock) {
      if (instance == null) {
        instance = new BypassDomainsManager();
      }
      return instance;
    }
  }

  /**
   * Rejects null or empty input and exact, case-sensitive duplicates; returns true only when the
   * domain was added and saved.
   */
  public boolean addDomain(String domain) {
    if (TextUtils.isEmpty(domain))
      return false;

    if (domains.contains(domain))
      return false;

    domains.add(domain);

    // save
    final Set<String> list = new HashSet<>(domains);
    SettingsHelper.getAccountPreferencesFor("Bypass")
        .edit()
        .putStringSet("bypass_domains_entries", list)
        .apply();

    return true;
  }

  public ArrayList getDomains() {
    return domains;
  }

  public void reset() {
    synchronized (lock) {
      instance = new BypassDomainsManager();
    }
  }

  public boolean removeDomain(String domain) {
    if (TextUtils.isEmpty(domain))
      return false;

    if (domains.contains(domain)) {
      domains.remove(domain);

      // save
      final Set<String> list = new HashSet<>(domains);
      SettingsHelper.getAccountPreferencesFor("Bypass")
          .edit()
          .putStringSet("bypass_domains_entries", list)
          .apply();

      return true;
    } else {
      return false;
    }
  }
}
