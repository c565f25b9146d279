/*
 * Builds AlertDialog builders whose context is wrapped with a dark or light dialog theme. The
 * theme is chosen from the night-mode state at the moment the builder is created.
 */
package app.ui.common;

import android.content.Context;
import android.view.ContextThemeWrapper;

import app.image.ResourceIdsTwo;
import app.util.NightModeHelper;

public abstract class ThemedDialogBuilder {

    private static int getDialogTheme() {
        if (NightModeHelper.isNightModeOn()) {
            return ResourceIdsTwo.darkDialogTheme;
        } else {
            return ResourceIdsTwo.lightDialogTheme;
        }
    }

    public static androidx.appcompat.app.AlertDialog.Builder createThemedDialogBuilder(Context context) {
        Context themeWrapper = new ContextThemeWrapper(context, getDialogTheme());
        return new androidx.appcompat.app.AlertDialog.Builder(themeWrapper);
    }

}
