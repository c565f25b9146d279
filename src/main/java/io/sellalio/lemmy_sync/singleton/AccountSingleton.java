/*
 * Keeps the signed-in account's session (id, name, title, token, instance, actor id) in one lazily
 * created instance, filled from shared preferences the first time it is used. updateSession writes
 * the new values to preferences and to the fields. It then cancels every pending request on the
 * three application request queues, and restarts those queues when the update is forced.
 * isLoggedIn depends only on a non-empty jwt, and getTitle and getDisplayName add the
 * settings-based display name and masking on top. logOut is a forced updateSession with the
 * logged-out defaults.
 */
package io.sellalio.lemmy_sync.singleton;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.SettingsHelper;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.activities.LoginActivity;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

public final class AccountSingleton {

    /**
     * Tag for the debug lines written by updateSession.
     */
    static final String TAG = "a";

    /**
     * Created on first getInstance call and reused afterwards; all access goes through lock.
     */
    private static AccountSingleton instance;

    private static final Object lock = new Object();

    private int id;
    private String name;
    private String title;
    private String jwt;
    private String lemmyInstance;
    private String actorId;

    /**
     * The defaults match the values logOut writes, so with nothing stored the account reads as
     * logged out: jwt is null, so isLoggedIn is false.
     */
    private AccountSingleton() {
        SharedPreferences preferences = SettingsHelper.getDefaultPreferencesFor("AccountSingleton");

        this.id = preferences.getInt("id", 0);
        this.name = preferences.getString("name", "Logged out");
        this.title = preferences.getString("title", "Logged out");
        this.jwt = preferences.getString("jwt", null);
        this.lemmyInstance = preferences.getString("lemmy_instance", "lemmy.world");
        this.actorId = preferences.getString("actor_id", "https://app.example/u/logged.out");
    }

    /**
     * Returns true when the login prompt was started, so the caller can stop its own work; returns
     * false and does nothing when a jwt is present.
     */
    public static boolean redirectIfLoggedOut(Context context) {
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            LoginActivity.startWithPrompt(context);
            return true;
        }
        return false;
    }

    /**
     * "Logged out" in any letter case becomes "Anonymous". With hide_username on, the first
     * character is kept and every other character becomes an asterisk, keeping the length, e.g.
     * "alice" becomes "a****".
     */
    public static String maskUsername(String title) {
        if ("Logged out".equalsIgnoreCase(title)) return "Anonymous";
        if (SettingsSingleton.getSettings().hide_username) {
            StringBuilder masked = new StringBuilder();
            masked.append(title.charAt(0));
            int len = title.substring(1).length();
            for (int i = 0; i < len; i++) masked.append("*");
            title = masked.toString();
        }
        return title;
    }

    /**
     * Holding lock for the null check and the construction keeps two threads from each building an
     * instance.
     */
    public static AccountSingleton getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new AccountSingleton();
            }

            return instance;
        }
    }

    /**
     * A fixed string that does not depend on the session.
     */
    public static String getUserAgent() {
        return "android:io.sellalio.lemmy_sync:vv24.03.26-14:56";
    }

    /**
     * Reads the jwt straight from preferences through a context, without touching the cached
     * instance; null or empty counts as no stored token.
     */
    public static boolean hasStoredJwt(Context context) {
        SharedPreferences pm = SettingsHelper.getDefaultPreferencesLogged(context, "AccountSingleton");
        return !TextUtils.isEmpty(pm.getString("jwt", null));
    }

    public String getActorId() {
        return actorId;
    }

    /**
     * Applies the same masking rule as maskUsername, but to getTitle(), which prefers the account
     * display name when logged in.
     */
    public String getDisplayName() {
        if ("Logged out".equalsIgnoreCase(getTitle())) return "Anonymous";
        String username = getTitle();
        if (SettingsSingleton.getSettings().hide_username) {
            StringBuilder masked = new StringBuilder();
            masked.append(username.charAt(0));
            int len = username.substring(1).length();
            for (int i = 0; i < len; i++) masked.append("*");
            username = masked.toString();
        }
        return username;
    }

    public int getId() {
        return id;
    }

    public String getJwt() {
        return jwt;
    }

    public String getLemmyInstance() {
        return lemmyInstance;
    }

    public String getName() {
        return name;
    }

    /**
     * When logged out this is the stored title ("Logged out" by default). When logged in, a
     * non-empty display name from the account settings wins, and otherwise the username is used.
     */
    public String getTitle() {
        if (!isLoggedIn()) return title;

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(SettingsSingleton.getAccount().displayName)) {
            return SettingsSingleton.getAccount().displayName;
        }

        return getName();
    }

    /**
     * A null or empty token counts as logged out; no other field is checked.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getJwt());
    }

    /**
     * forceUpdate is true, so the unchanged-actor check is bypassed and the request queues are
     * restarted.
     */
    public void logOut() {
        updateSession(0, "Logged out", "Logged out", null, "lemmy.world",
                "https://app.example/u/logged.out", true);
    }

    public void updateSession(int accountId, String username, String title, String jwt, String lemmyInstance,
                              String actorId, boolean forceUpdate) {
        // StringUtils.equals is null-safe, and two nulls count as equal. An unchanged actor id
        // skips the whole update unless forced, even if other arguments differ.
        if (org.apache.commons.lang3.StringUtils.equals(actorId, getActorId()) && !forceUpdate) {
            LogUtils.logDebugTagged(TAG, "Updating session skipped!");
            return;
        }
        LogUtils.logDebugTagged(TAG, "Updating session!");
        SharedPreferences preferences =
                SettingsHelper.getDefaultPreferencesFor("AccountSingleton: update session");
        android.content.SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("id", accountId);
        editor.putString("name", username);
        editor.putString("title", title);
        editor.putString("jwt", jwt);
        editor.putString("lemmy_instance", lemmyInstance);
        editor.putString("actor_id", actorId);
        // apply() persists in the background. The fields are assigned right after, so reads on
        // this instance see the new session at once.
        editor.apply();

        this.id = accountId;
        this.name = username;
        this.title = title;
        this.jwt = jwt;
        this.lemmyInstance = lemmyInstance;
        this.actorId = actorId;

        LogUtils.logDebugTagged(TAG, "Loaded name: " + this.name);
        LogUtils.logDebugTagged(TAG, "Loaded title: " + this.title);
        // Only whether a token exists is logged, never the token itself.
        LogUtils.logDebugTagged(TAG, "Loaded jwt: " + (TextUtils.isEmpty(this.jwt) ? "none" : "[hidden]"));
        LogUtils.logDebugTagged(TAG, "Loaded Lemmy instance: " + lemmyInstance);
        LogUtils.logDebugTagged(TAG, "Loaded actor id: " + actorId);

        // The filter matches every request, so all pending work on the three queues is dropped
        // whenever the session actually changes.
        LemmyApplication.mainRequestQueue.cancelAll(request -> true);
        LemmyApplication.imageRequestQueue.cancelAll(request -> true);
        LemmyApplication.backgroundRequestQueue.cancelAll(request -> true);
        // Queues are restarted only on forced updates, such as logOut; a normal account switch
        // only cancels.
        if (forceUpdate) {
            LogUtils.logDebug("Clearing all caches!");
            LemmyApplication.mainRequestQueue.restart();
            LemmyApplication.imageRequestQueue.restart();
            LemmyApplication.backgroundRequestQueue.restart();
        }
    }
}
