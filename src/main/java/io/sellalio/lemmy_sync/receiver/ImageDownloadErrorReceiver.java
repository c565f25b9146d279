/*
 * Handles a notification action by opening the "url" extra through LinkOpener and then cancelling
 * the notification whose id came in the "id" extra.
 */
package io.sellalio.lemmy_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.links.LinkOpener;

public class ImageDownloadErrorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("url");
        LinkOpener.openLink(context, url);

        // If the "id" extra is missing, it defaults to -1, and -1 is the id passed to cancel.
        int id = intent.getIntExtra("id", -1);
        NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifMan.cancel(id);
    }
}
