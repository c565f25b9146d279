/*
 * Stores the chosen app icon as an integer index in the preferences obtained for "IconHelper" and
 * maps it back to a resource ID; setIconChoice writes the index that getIconChoice later reads.
 */
package app.util;

import android.content.SharedPreferences;

import app.image.ResourceIds;

/**
 * Helper class for the app icon choice.
 */
public abstract class AppIconHelper {

    /**
     * @return icon resource for the saved icon choice
     */
    public static int getIconChoice() {
        SharedPreferences preferences = SettingsHelper.getDefaultPreferencesFor("IconHelper");
        // A missing key reads as 0, so with nothing saved the result is firstIcon.
        int icon = preferences.getInt("icon", 0);

        if (icon == 0) {
            return ResourceIds.firstIcon;
        }
        if (icon == 1) {
            return ResourceIds.secondIcon;
        }
        if (icon == 2) {
            return ResourceIds.thirdIcon;
        }
        // Any stored index other than 0, 1 or 2 ends here, since setIconChoice accepts any int.
        throw new RuntimeException("Unsupported icon");
    }

    public static int getDefaultIconRes() {
        return ResourceIds.defaultAppIcon;
    }

    public static void setIconChoice(int iconChoice) {
        SharedPreferences preferences = SettingsHelper.getDefaultPreferencesFor("IconHelper");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("icon", iconChoice);
        editor.apply();
    }
}
