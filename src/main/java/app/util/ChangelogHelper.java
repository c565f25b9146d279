/*
 * Shows the about sheet when the stored previous_version marker differs from 122, stores 122, and
 * reports whether it decided to show.
 */
package app.util;

import android.app.Activity;
import android.content.SharedPreferences;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import app.dialog.AboutDialog;
import app.summary.SheetLauncher;

public abstract class ChangelogHelper {

    /**
     * A stored 121 gives show = true and is overwritten with 122, so later calls return false.
     * With no stored value the default 122 means nothing is shown. The result is true even when
     * showChangelog returns without showing.
     */
    public static boolean checkChangelog(Activity activity) {
        SharedPreferences sharedPreferences = SettingsHelper.getAccountPreferencesFor("Changelog");
        int previousVersion = sharedPreferences.getInt("previous_version", 122);
        boolean show = previousVersion != 122;
        sharedPreferences.edit().putInt("previous_version", 122).apply();
        if (show) showChangelog(activity);
        return show;
    }

    /**
     * The cast needs a BaseActivity. Nothing shows for a null or finishing activity or when
     * changelogs are off in settings.
     */
    private static void showChangelog(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        if (!SettingsSingleton.getSettings().changelogs) return;
        SheetLauncher.showWithoutArgs(AboutDialog.class, ((BaseActivity) activity).getSupportFragmentManager());
    }
}
