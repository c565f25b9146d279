/*
 * Caches the chosen site Actor and its downvote setting from default preferences. Both are exposed
 * through static accessors over a lazily created instance. saveSite writes the preferences and the
 * cached fields together, so readers see the new values at once.
 */
package app.lists;

import android.content.SharedPreferences;

import app.actor.Actor;
import app.util.SettingsHelper;

public final class SiteManager {

    private static final Object lock = new Object();

    private static SiteManager instance = null;

    /**
     * Reading through getInstance triggers the first load from preferences if needed.
     */
    public static boolean isDownvoteEnabled() {
        return getInstance().downvoteEnabled;
    }

    public static String siteKey = "lemmy_site";
    public static String downvoteKey = "lemmy_site_downvote_enabled";

    private Actor site;
    private boolean downvoteEnabled;

    private SiteManager() {
        loadSite();
    }

    public static SiteManager getInstance() {
        synchronized(lock) {
            if(instance == null) {
                instance = new SiteManager();
            }
            return instance;
        }
    }

    public static Actor getSite() {
        return getInstance().site;
    }

    public static boolean hasSite() {
        return getSite() != null;
    }

    /**
     * newSite must be non-null because it is serialized. The result reports only a change in the
     * downvote flag: stored true and new false returns true, while a new site with the same flag
     * returns false.
     */
    public static boolean saveSite(Actor newSite, boolean newDownvoteEnabled) {
        SharedPreferences.Editor defaultEditor = SettingsHelper.getDefaultPreferences().edit();
        defaultEditor.putString(siteKey, newSite.serialize());
        defaultEditor.putBoolean(downvoteKey, newDownvoteEnabled);
        defaultEditor.apply();

        boolean hasChanged = newDownvoteEnabled != getInstance().downvoteEnabled;

        getInstance().site = newSite;
        getInstance().downvoteEnabled = newDownvoteEnabled;
        return hasChanged;
    }

    public void loadSite() {
        SharedPreferences defaultPreferences = SettingsHelper.getDefaultPreferences();
        if(defaultPreferences.contains(siteKey)) {
            String serialized = defaultPreferences.getString(siteKey, null);
            site = new Actor(serialized);
        } else {
            site = null;
        }
        // Downvoting defaults to enabled when nothing is stored.
        downvoteEnabled = defaultPreferences.getBoolean(downvoteKey, true);
    }
}
