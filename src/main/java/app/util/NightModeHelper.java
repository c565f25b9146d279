/*
 * Keeps a process-wide day/night state derived from account preferences and, when following the
 * system, from the UI mode of the application configuration. updateNightMode is the only writer,
 * so getNightModeState reads 0 and isNightModeOn reads false until it has run once; callers can
 * have ThemeReceiver broadcast each change.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.receiver.ThemeReceiver;

public abstract class NightModeHelper {
    // 0 until updated, 1 for day, 2 for night
    private static int nightModeState;

    public static int getNightModeState() {
        return nightModeState;
    }

    public static boolean isFollowingSystem() {
        // Check user wants to follow their OS default
        return SettingsHelper.getAccountPreferencesFor("NightHelper").getBoolean("night_mode_follow", true);

    }

    public static boolean isNightModeOn() {
        return nightModeState == 2;
    }

    public static void updateNightMode(boolean broadcast) {
        // Check user wants to follow their OS default
        boolean nightModeFollow = SettingsHelper.getAccountPreferencesFor("NightHelper").getBoolean("night_mode_follow", true);

        // Check if night mode is forced off or on
        boolean forceOff = SettingsHelper.getAccountPreferencesFor("NightHelper").getBoolean("night_mode_force_off", false);
        boolean forceOn = SettingsHelper.getAccountPreferencesFor("NightHelper").getBoolean("night_mode_force_on", false);

        // Following the system takes precedence over both force flags, which are read but not used
        // in this branch.
        if (nightModeFollow) {
            // Get the phone's configuration
            Context context = LemmyApplication.getAppContext();
            Resources resources = context.getResources();
            Configuration config = resources.getConfiguration();
            // Masking uiMode keeps only the night bits; a value other than NIGHT_NO or NIGHT_YES,
            // such as UI_MODE_NIGHT_UNDEFINED, matches no case and leaves the previous state, 0 on
            // the first call.
            int currentNightMode = config.uiMode & Configuration.UI_MODE_NIGHT_MASK;

            // Night mode follows the system setting
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_NO:
                    nightModeState = 1;
                    break;

                case Configuration.UI_MODE_NIGHT_YES:
                    nightModeState = 2;
                    break;
            }
        } else {
            // Force off wins over force on; with neither set, the state falls back to day (1).
            if (forceOff) {
                nightModeState = 1;
            } else if (forceOn) {
                nightModeState = 2;
            } else {
                nightModeState = 1;
            }
        }

        if (broadcast) {
            ThemeReceiver.broadcastChange();
        }
    }
}
