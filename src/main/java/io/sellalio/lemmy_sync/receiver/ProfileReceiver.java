/*
 * Cancels the notification whose id arrives in the "id" extra, with -1 used when the extra is
 * missing; nothing else in the intent is read.
 */
package io.sellalio.lemmy_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", -1);
        NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifMan.cancel(id);
    }
}
