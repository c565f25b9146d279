/*
 * Handles the cancel action on a download notification. It cancels the scheduled work whose UUID
 * came in "job_uid", removes the notification posted with tag "final" and the "id" extra, and then
 * strips both extras from the intent.
 */
package io.sellalio.lemmy_sync.receiver.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

import app.util2.LogUtils;

import app.work.WorkScheduler;

public class CancelledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", -1);
        UUID job_uid = (UUID) intent.getSerializableExtra("job_uid");

        LogUtils.logDebug("JOB ID THERE: " + job_uid);

        WorkScheduler.cancelWorkById(job_uid);

        NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancel matches on both tag and id, so a notification posted under another tag with the
        // same id stays.
        notifMan.cancel("final", id);

        intent.removeExtra("id");
        intent.removeExtra("job_uid");
    }
}
