/*
 * Builds a ProgressDialog themed for the current night mode by wrapping the caller's context in
 * the matching dialog style. Each call returns a new dialog that has not been shown yet.
 */
package app.ui.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;

import app.image.StyleResIds;
import app.util.NightModeHelper;

public abstract class ProgressDialogs {
    public static ProgressDialog createProgressDialog(Context context) {
        Context contextThemeWrapper = new ContextThemeWrapper(context, getDialogTheme());

        return new ProgressDialog(contextThemeWrapper);
    }

    private static int getDialogTheme() {
        if (NightModeHelper.isNightModeOn()) {
            return StyleResIds.progress_dialog_dark;
        } else {
            return StyleResIds.progress_dialog_light;
        }
    }
}
