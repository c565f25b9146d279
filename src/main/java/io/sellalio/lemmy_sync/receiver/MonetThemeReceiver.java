/*
 * Defines a fixed action string for Monet theme changes, and broadcastChange sends it as an
 * implicit broadcast from the application context. onReceive has an empty body. unregister does
 * nothing for a null receiver.
 */
package io.sellalio.lemmy_sync.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.sellalio.lemmy_sync.LemmyApplication;

public class MonetThemeReceiver extends BroadcastReceiver {

    public static String getMonetThemeAction() {
        return "io.sellalio.lemmy_sync.monet_theme";
    }

    /**
     * SystemMonetThemeReceiver calls this after reloading the palette.
     */
    public static void broadcastChange() {
        Intent intent = new Intent(getMonetThemeAction());
        Context context = LemmyApplication.getAppContext();
        context.sendBroadcast(intent);
    }

    public static void unregister(Activity activity, MonetThemeReceiver updater) {
        if (updater != null) activity.unregisterReceiver(updater);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
