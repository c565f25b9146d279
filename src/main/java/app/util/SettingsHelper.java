/*
 * Chooses which SharedPreferences a setting is read from. Account lookups turn an actor id into an
 * actor handle and open the private preference file named by it. That file is used only if it
 * holds the INITIALIZED_KEY marker; otherwise the default preferences are used.
 * markAccountInitialized writes the marker, so an account file is passed over until it has been
 * called for that key. The key and item arguments of the getters only appear in debug logs outside
 * release builds.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.actor.Actor;
import app.util2.BuildChecks;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public abstract class SettingsHelper {

    public static String TAG = "z";
    // Marks an account's preference file as set up
    public static String INITIALIZED_KEY = "set";

    public static SharedPreferences getDefaultPreferences() {
        return getDefaultPreferencesLogged(LemmyApplication.getAppContext(), null);
    }

    /**
     * The key is only logged; the same default preferences come back whatever it is.
     */
    public static SharedPreferences getDefaultPreferencesLogged(Context context, String key) {
        if (!BuildChecks.isRelease()) {
            LogUtils.logDebugTagged(TAG, "Returning default setting: " + key);
        }

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getDefaultPreferencesFor(String key) {
        return getDefaultPreferencesLogged(LemmyApplication.getAppContext(), key);
    }

    /**
     * Derives the preference file name for the logged-in account from its actor id.
     */
    public static String getActiveAccountKey() {
        return Actor.toActorHandle(AccountSingleton.getInstance().getActorId());
    }

    public static SharedPreferences getAccountPreferences() {
        return getAccountPreferencesOrDefault(LemmyApplication.getAppContext(), null);
    }

    /**
     * An empty handle and a file without the marker both fall through to the default preferences,
     * so an unmarked account shares the generic settings.
     */
    public static SharedPreferences getAccountPreferencesOrDefault(Context context, String key) {
        String accountKey = getActiveAccountKey();
        if (!StringChecks2.isEmpty(accountKey)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(accountKey, Context.MODE_PRIVATE);
            if (sharedPreferences.contains(INITIALIZED_KEY)) {
                if (!BuildChecks.isRelease()) {
                    LogUtils.logDebugTagged(TAG, "Returning account setting: " + key);
                }

                return sharedPreferences;
            }
        }

        if (!BuildChecks.isRelease()) {
            LogUtils.logDebugTagged(TAG, "Returning generic setting: " + key);
        }

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getAccountPreferencesFor(String key) {
        return getAccountPreferencesOrDefault(LemmyApplication.getAppContext(), key);
    }

    /**
     * Does the same lookup as getAccountPreferencesOrDefault, but for any given actor id instead
     * of the active account.
     */
    public static SharedPreferences getAccountPreferencesForKey(Context context, String key, String item) {
        String accountKey = Actor.toActorHandle(key);
        if (!StringChecks2.isEmpty(accountKey)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(accountKey, Context.MODE_PRIVATE);
            if (sharedPreferences.contains(INITIALIZED_KEY)) {
                if (!BuildChecks.isRelease()) {
                    LogUtils.logDebugTagged(TAG, "Returning account setting: " + item);
                }

                return sharedPreferences;
            }
        }

        if (!BuildChecks.isRelease()) {
            LogUtils.logDebugTagged(TAG, "Returning generic setting: " + item);
        }

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True only when the active account has a non-empty handle and its file carries the marker,
     * which is the same test getAccountPreferencesOrDefault applies.
     */
    public static boolean hasAccountPreferences() {
        String accountKey = getActiveAccountKey();
        return !StringChecks2.isEmpty(accountKey) && LemmyApplication.getAppContext()
                .getSharedPreferences(accountKey, Context.MODE_PRIVATE)
                .contains(INITIALIZED_KEY);
    }

    /**
     * Checks the raw key for emptiness before converting it to a handle, whereas the getters check
     * the converted handle.
     */
    public static synchronized boolean hasAccountPreferencesFor(String key) {
        return !StringChecks2.isEmpty(key) && LemmyApplication.getAppContext()
                .getSharedPreferences(Actor.toActorHandle(key), Context.MODE_PRIVATE)
                .contains(INITIALIZED_KEY);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * checks later in this process see the marker immediately.
     */
    public static void markAccountInitialized(String key) {
        if (StringChecks2.isEmpty(key)) return;
        LemmyApplication.getAppContext()
                .getSharedPreferences(Actor.toActorHandle(key), Context.MODE_PRIVATE)
                .edit().putBoolean(INITIALIZED_KEY, true).apply();
    }
}
