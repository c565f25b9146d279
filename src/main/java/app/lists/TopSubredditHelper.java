/*
 * Clears the stored top-subreddit list from account preferences and removes every dynamic launcher
 * shortcut, unless the build is restricted.
 */
package app.lists;

import android.content.pm.ShortcutManager;

import app.util.SettingsHelper;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.util2.BuildChecks;
import app.util2.LogUtils;

public abstract class TopSubredditHelper {
    public static void clearTopSubreddits() {
        if(BuildChecks.isRestricted()) {
            return;
        }
        SettingsHelper.getAccountPreferencesFor("TopSubredditHelper").edit().remove("top_subreddits_new").apply();
        removeShortcuts();
    }

    /**
     * Failures from the shortcut service are logged rather than thrown, so the stored list stays
     * cleared.
     */
    private static void removeShortcuts()  {
        try {
            LemmyApplication.getAppContext().getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
