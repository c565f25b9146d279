/*
 * Fetches Firebase Remote Config at most once an hour and copies the az624 flag into the default
 * preferences. isAz624Enabled therefore answers synchronously from the last stored value and
 * returns false until a value has been stored.
 */
package app.util;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.image.ResourceIdsThree;
import app.util2.LogUtils;

public abstract class RemoteConfigHelper {
  public static boolean isAz624Enabled() {
    SharedPreferences prefs = SettingsHelper.getDefaultPreferencesFor("RemoteConfigHelper");
    return prefs.getBoolean("az624", false);
  }

  /**
   * On success the task result tells whether new values were activated. The config is then
   * activated again and az624 is copied into preferences. A failed fetch changes nothing, so the
   * previous stored value stays.
   */
  private static void onConfigFetched(FirebaseRemoteConfig remoteConfig, Task task) {
    if (task.isSuccessful()) {
      boolean updated = (Boolean) task.getResult();

      remoteConfig.activate();

      LogUtils.logDebugTagged("RemoteConfigHelper", "Config params updated: " + updated);

      setAz624Enabled(remoteConfig.getBoolean("az624"));
      LogUtils.logDebugTagged("RemoteConfigHelper", "Az624 value updated: " + isAz624Enabled());
    }
  }

  public static void setAz624Enabled(boolean val) {
    SharedPreferences prefs = SettingsHelper.getDefaultPreferencesFor("RemoteConfigHelper");
    prefs.edit().putBoolean("az624", val).apply();
  }

  public static void fetchRemoteConfig() {
    final FirebaseRemoteConfig fc = FirebaseRemoteConfig.getInstance();

    FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
        .setMinimumFetchIntervalInSeconds(60 * 60)
        .build();

    fc.setConfigSettingsAsync(settings);
    // Values from this resource serve for keys the server does not send.
    fc.setDefaultsAsync(ResourceIdsThree.remoteConfigDefaults);

    fc.fetchAndActivate().addOnCompleteListener(task -> onConfigFetched(fc, task));
  }
}
