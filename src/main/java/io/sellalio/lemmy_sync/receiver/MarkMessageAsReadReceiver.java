/*
 * Handles the mark-as-read notification action. It queues a MarkAsReadRequest for the serialized
 * message, cancels that message's notification, and then counts the active notifications still in
 * the "group_message" group to decide whether id 1 must go as well.
 */
package io.sellalio.lemmy_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

import app.messaging.requests.MarkAsReadRequest;

import app.model.Message;

import app.reddit.RedditRequestHelper;

public class MarkMessageAsReadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is missing, the id is -1.
        int notificationId = intent.getIntExtra("notification_id", -1);

        Message message = (Message) intent.getSerializableExtra("message");
        RedditRequestHelper.addRequest(new MarkAsReadRequest(message));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);

        // The list is read after the cancel, so the notification just dismissed is normally not
        // counted.
        StatusBarNotification[] currentNotifications = notificationManager.getActiveNotifications();

        if (currentNotifications != null && currentNotifications.length > 0) {
            int messageNotifications = 0;
            for (int i = 0; i < currentNotifications.length; i++) {
                LogUtils.logDebug("Notification remaining: " + currentNotifications[i].getNotification());
                // StringUtils.equals is null-safe, so notifications without a group are skipped
                // rather than throwing.
                if (StringUtils.equals(currentNotifications[i].getNotification().getGroup(), "group_message")) {
                    messageNotifications++;
                }
            }
            // For example, a count of 3 leaves everything in place and a count of 0 cancels
            // nothing; only an exact count of 1 cancels id 1.
            if (messageNotifications == 1) {
                //a single notification of the message group is left, so the group summary (id 1) is dismissed as well
                notificationManager.cancel(1);
            }
        }
    }
}
