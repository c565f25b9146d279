/*
 * Builds and posts inbox notifications on the messaging channel. showNotifications walks the
 * array, skips read and outgoing messages, derives a stable id for each message and posts a
 * builder from buildNotification. base supplies the shared channel, group, colour and tap target.
 * Once at least one child is posted, the group summary is posted again under SUMMARY_ID and
 * replaces the previous summary.
 */
package app.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import app.actor.Actor;
import app.model.Message;
import app.util.AppIconHelper;
import app.util.NotificationChannels;

import io.sellalio.lemmy_sync.receiver.MarkMessageAsReadReceiver;
import io.sellalio.lemmy_sync.receiver.MessageReplyReceiver;
import io.sellalio.lemmy_sync.ui.activities.MessagingActivity;

/**
 * Posts one notification per unread incoming inbox message, in the "group_message" group under
 * a summary with id 1. Each carries a reply action (comment replies and private messages) and a
 * mark-read action; re-posting a message that is still shown does not alert again.
 */
public class MessageNotifier {
    public static final String GROUP = "group_message";
    public static final int SUMMARY_ID = 1;

    /** Accent colour of the app's notifications. */
    public static int color = 0xFF22C55D;

    public static void showNotifications(Context context, Message[] messages) {
        // A null array posts nothing. An empty array, or one holding only read or outgoing
        // messages, posts neither children nor a summary.
        if (messages == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int shown = 0;
        for (Message message : messages) {
            if (!message.unread || message.outgoing) {
                continue;
            }
            int id = getNotificationId(message);
            manager.notify(id, buildNotification(context, message, id).build());
            shown++;
        }
        // shown counts only the messages from this call, so two new ones make the summary read "2
        // unread" whatever earlier notifications are still visible.
        if (shown > 0) {
            NotificationCompat.Builder summary = base(context)
                    .setContentTitle(shown + " unread")
                    .setGroupSummary(true);
            manager.notify(SUMMARY_ID, summary.build());
        }
    }

    /**
     * Type and id together keep a reply and a private message with the same id apart. The same
     * message always maps to the same id, so posting it again replaces its notification. A hash of
     * exactly 1 would collide with the summary, so it becomes 2.
     */
    static int getNotificationId(Message message) {
        int id = (message.type + ":" + message.id).hashCode();
        return id == SUMMARY_ID ? SUMMARY_ID + 1 : id;
    }

    static NotificationCompat.Builder buildNotification(Context context, Message message, int id) {
        Actor sender = message.getSender();
        NotificationCompat.Builder builder = base(context)
                .setContentTitle(sender != null ? sender.getName() : message.postTitle)
                .setContentText(message.content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message.content));

        if (message.type == Message.TYPE_COMMENT_REPLY || message.type == Message.TYPE_POST_REPLY
                || message.type == Message.TYPE_PRIVATE_MESSAGE) {
            Intent replyIntent = new Intent(context, MessageReplyReceiver.class)
                    .setAction("reply")
                    .putExtra("notification_id", id)
                    .putExtra("message", message);
            // The intent is mutable because the system writes the typed reply into it through the
            // RemoteInput. FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent
            // that has the same request code.
            PendingIntent replyPending = PendingIntent.getBroadcast(context, id, replyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            RemoteInput remoteInput = new RemoteInput.Builder("reply_key").setLabel("Reply").build();
            builder.addAction(new NotificationCompat.Action.Builder(0, "Reply", replyPending)
                    .addRemoteInput(remoteInput).build());
        }

        Intent readIntent = new Intent(context, MarkMessageAsReadReceiver.class)
                .putExtra("notification_id", id)
                .putExtra("message", message);
        // Request code id + 1 and a different receiver keep this intent apart from the reply
        // intent. It carries no input, so it can be immutable.
        PendingIntent readPending = PendingIntent.getBroadcast(context, id + 1, readIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.addAction(0, "Mark read", readPending);
        return builder;
    }

    private static NotificationCompat.Builder base(Context context) {
        Intent open = new Intent(context, MessagingActivity.class).putExtra("section", 0);
        // Every notification shares this one tap target, with request code 0, which opens
        // MessagingActivity at section 0.
        PendingIntent openPending = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, NotificationChannels.getMessagingChannelId())
                .setSmallIcon(AppIconHelper.getDefaultIconRes())
                .setColor(color)
                .setGroup(GROUP)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentIntent(openPending);
    }
}
