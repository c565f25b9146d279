/*
 * Runs as a WorkManager job that fetches unread messages and posts notifications for them.
 * startWork wraps the asynchronous request in a future: startMessageCheck wraps the future's
 * completer in a MessagingWorkerCompleter and passes it to checkMessages. The request's success
 * listener ends the job as success, and its error listener ends it as failure.
 */
package io.sellalio.lemmy_sync.jobs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;

import api.request.UnreadMessagesRequest;

import app.messaging.MessageNotifier;

import app.reddit.RedditRequestHelper;

import app.util2.ArrayUtils2;
import app.util2.LogUtils;

import app.work.FinishCallback;

import app.model.Message;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class MessagingWorker extends ListenableWorker {

    /**
     * Shared log tag; ModMessageJobService also logs under this value.
     */
    public static String TAG = "MessagingWorker";

    public MessagingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebugTagged(TAG, "MessagingWorker started!");
        // The future stays pending until one of the request listeners calls the completer.
        return CallbackToFutureAdapter.getFuture(this::startMessageCheck);
    }

    private Object startMessageCheck(CallbackToFutureAdapter.Completer completer) {
        MessagingWorkerCompleter finishCallback = new MessagingWorkerCompleter(this, completer);
        checkMessages(finishCallback);
        // The returned object only labels the future for debugging; completion comes later through
        // the callback.
        return finishCallback;
    }

    private void checkMessages(FinishCallback callback) {
        LogUtils.logDebugTagged(TAG, "Checking if we should check messages");

        UnreadMessagesRequest request = new UnreadMessagesRequest(new Response.Listener<Message[]>() {
            @Override
            public void onResponse(Message[] response) {
                LogUtils.logDebugTagged(TAG, "New messages: " + ArrayUtils2.length(response));
                // Notifications are posted before the job is marked finished, so a success result
                // means the notifier has already been called.
                MessageNotifier.showNotifications(getApplicationContext(), response);
                callback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error ends the work as failure through the completer's execute
                // method.
                callback.execute();
            }
        });
        RedditRequestHelper.addRequest(request);
    }
}
