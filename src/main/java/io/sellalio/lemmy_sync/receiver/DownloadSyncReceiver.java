/*
 * On any broadcast, logs a debug line and opens the market details page for the
 * io.sellalio.lemmy_sync package.
 */
package io.sellalio.lemmy_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util2.LogUtils;

public class DownloadSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug("STARTED HERE");
        Intent iPostLink = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because startActivity is called from a receiver context, which has no
        // activity task of its own.
        iPostLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        iPostLink.setData(Uri.parse("market://details?id=io.sellalio.lemmy_sync"));
        context.startActivity(iPostLink);
    }
}
