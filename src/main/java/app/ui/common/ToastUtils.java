/*
 * Shows short toasts from a string resource or from plain text, using the application context so
 * that no Activity is needed.
 */
package app.ui.common;

import android.widget.Toast;

import androidx.annotation.StringRes;

import io.sellalio.lemmy_sync.LemmyApplication;

public abstract class ToastUtils {
    public static void showToast(@StringRes int messageResource) {
        Toast.makeText(LemmyApplication.getAppContext(), messageResource, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessage(String message) {
        Toast.makeText(LemmyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
