/*
 * Defines a fixed theme action, and broadcastChange sends it as an implicit broadcast from the
 * application context. onReceive has an empty body. unregister removes the given receiver from the
 * activity and does nothing for null.
 */
package io.sellalio.lemmy_sync.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.sellalio.lemmy_sync.LemmyApplication;

public class ThemeReceiver extends BroadcastReceiver {

    public static String getThemeAction() {
        return "io.sellalio.lemmy_sync.theme";
    }

    public static void broadcastChange() {
        Intent intent = new Intent(getThemeAction());
        Context context = LemmyApplication.getAppContext();
        context.sendBroadcast(intent);
    }

    public static void unregister(Activity activity, ThemeReceiver updater) {
        if (updater != null) activity.unregisterReceiver(updater);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
