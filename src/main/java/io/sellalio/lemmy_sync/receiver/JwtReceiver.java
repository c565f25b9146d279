/*
 * Provides a broadcast channel on a fixed action string. register attaches a new receiver to an
 * activity. broadcastChange sends the action from the application context. Each received broadcast
 * opens the AccountLoginBase sheet in the fragment manager found for the receiving context.
 * Callers keep the instance that register returns and pass it to unregister, which ignores null.
 */
package io.sellalio.lemmy_sync.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.util.ContextUtils;

import io.sellalio.lemmy_sync.LemmyApplication;

import androidx.core.content.ContextCompat;

import app.summary.SheetLauncher;

import app.account.AccountLoginBase;

public class JwtReceiver extends BroadcastReceiver {

    public static String getJwtAction() {
        return "io.sellalio.lemmy_sync.jwt";
    }

    public static JwtReceiver register(Activity activity) {
        JwtReceiver updater = new JwtReceiver();
        // Registered as exported, so the filter also accepts this action when another app sends
        // it.
        ContextCompat.registerReceiver(activity, updater, new IntentFilter(getJwtAction()), Context.RECEIVER_EXPORTED);
        return updater;
    }

    public static void broadcastChange() {
        Intent intent = new Intent(getJwtAction());
        Context context = LemmyApplication.getAppContext();
        // No package is set, so every receiver registered for this action gets the broadcast.
        context.sendBroadcast(intent);
    }

    public static void unregister(Activity activity, JwtReceiver updater) {
        if (updater != null) activity.unregisterReceiver(updater);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ContextUtils derives the fragment manager from the receiving context, which is the
        // activity that register was given.
        SheetLauncher.showWithoutArgs(AccountLoginBase.class, ContextUtils.getFragmentManager(context));
    }
}
