/*
 * Handles the inline reply action from a message notification. It reads the typed text from the
 * RemoteInput results under "reply_key". Depending on the message type, it queues either a comment
 * request (for comment and post replies) or a private message to the author. The notification from
 * "notification_id" is cancelled whenever the action is "reply", even when nothing was sent.
 */
package io.sellalio.lemmy_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;

import app.db.entity.MessageUtils;

import androidx.core.app.RemoteInput;

import io.sellalio.lemmy_sync.jobs.MessagingWorker;

import api.request.SendPrivateMessageRequest;

import app.util2.LogUtils;

import app.reddit.RedditRequestHelper;

import app.model.Message;

import app.api.request.SubmitCommentRequest;

public class MessageReplyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored entirely, including the notification cancel.
        if ("reply".equals(intent.getAction())) {
            int id = intent.getIntExtra("notification_id", -1);

            Message message = (Message) intent.getSerializableExtra("message");
            // getResultsFromIntent returns null when the intent carries no remote input results,
            // and in that case the code goes straight to the cancel.
            BaseBundle result = RemoteInput.getResultsFromIntent(intent);
            if (result != null) {
                String replyText = result.getString("reply_key");
                // A null message or empty text sends nothing. A message type other than the three
                // checked below also sends nothing.
                if (message != null && !TextUtils.isEmpty(replyText)) {
                    int type = message.type;
                    if (type == Message.TYPE_COMMENT_REPLY || type == Message.TYPE_POST_REPLY) {
                        // MessageUtils derives the parent and the comment things from the message;
                        // the remaining literal arguments are passed as written.
                        SubmitCommentRequest submitCommentRequest = new SubmitCommentRequest(context, null, MessageUtils.getParentThing(message), MessageUtils.getCommentThing(message), replyText, 0, true);
                        RedditRequestHelper.addRequest(submitCommentRequest);
                    } else if (type == Message.TYPE_PRIVATE_MESSAGE) {

                        LogUtils.logDebugTagged(MessagingWorker.TAG, "Submitting a reply!");

                        // The reply is addressed to the original message's author.
                        SendPrivateMessageRequest privateMessageRequest = new SendPrivateMessageRequest(message.getAuthor(), replyText, null, null);
                        RedditRequestHelper.addRequest(privateMessageRequest);
                    }
                }
            }

            NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifMan.cancel(id);

        }
    }
}
