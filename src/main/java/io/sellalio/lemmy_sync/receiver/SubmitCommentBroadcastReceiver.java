/*
 * Rebuilds a comment submission from intent extras and queues it as a CommentSubmitRequest through
 * RedditRequestHelper, after first cancelling the notification tied to the request id.
 */
package io.sellalio.lemmy_sync.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.db.entity.Thing;

import comment.CommentSubmitRequest;

import app.reddit.RedditRequestHelper;

public class SubmitCommentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // A null context returns before any extra is read or any request is queued.
        if (context == null) return;

        int requestId = intent.getExtras().getInt("request_id");
        // An id of 0 means no notification is cancelled, and getInt returns 0 when the key is
        // absent.
        if (requestId != 0) {
            NotificationManager notifMan = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notifMan.cancel(requestId);
        }

        String cursorId = null;
        Thing parentPost = null;
        Thing commentPost = null;

        // The three optional extras stay null when their keys are absent.
        if (intent.getExtras().containsKey("cursorId")) {
            cursorId = intent.getExtras().getString("cursorId");
        }
        if (intent.getExtras().containsKey("parentPost")) {
            parentPost = (Thing) intent.getExtras().getSerializable("parentPost");
        }
        if (intent.getExtras().containsKey("commentPost")) {
            commentPost = (Thing) intent.getExtras().getSerializable("commentPost");
        }
        String inputText = intent.getExtras().getString("inputText");
        String refreshToken = intent.getExtras().getString("refresh_token");
        // A missing type gives -1, a missing retry gives false, and missing text or token gives
        // null.
        int type = intent.getExtras().getInt("type", -1);
        boolean retry = intent.getExtras().getBoolean("retry");
        // The request receives the application context rather than the receiver's context.
        CommentSubmitRequest request = new CommentSubmitRequest(context.getApplicationContext(), cursorId, parentPost, commentPost, inputText, type, retry, refreshToken);
        RedditRequestHelper.addRequest(request);
    }
}
