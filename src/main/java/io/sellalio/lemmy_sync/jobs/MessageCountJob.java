/*
 * WorkManager worker that sends an UnreadCountRequest and completes once it answers or fails.
 * scheduleMessageCount does nothing when no JWT is stored; otherwise it replaces any earlier run
 * under the same unique name with an immediate, unconstrained request. Both handlers only call
 * onFinished on MessageCountJobFinisher, so the job reports success whether or not the count was
 * fetched.
 */
package io.sellalio.lemmy_sync.jobs;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;

import app.util2.LogUtils;

import api.request.UnreadCountRequest;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.concurrent.TimeUnit;

import app.reddit.RedditRequestHelper;

import app.work.FinishCallback;
import app.work.WorkScheduler;

public class MessageCountJob extends ListenableWorker {
    static String JOB_TAG = "message_count_job";


    public MessageCountJob(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    private void fetchMessageCount(final FinishCallback callback) {
        // The response is cast to UnreadCount before the handoff, but the handlers below do not
        // read the count.
        UnreadCountRequest unreadCountRequest = new UnreadCountRequest(response -> onMessageCountSuccess(callback, (UnreadCountRequest.UnreadCount) response),
            error -> onMessageCountError(callback, error));

        RedditRequestHelper.addRequest(unreadCountRequest);
    }

    /**
     * Static, so the request lambdas capture only the callback and not the worker.
     */
    private static void onMessageCountSuccess(final FinishCallback callback, UnreadCountRequest.UnreadCount response) {
        callback.onFinished();
    }

    private static void onMessageCountError(final FinishCallback callback, VolleyError error) {
        callback.onFinished();
    }

    private Object runMessageCount(CallbackToFutureAdapter.Completer completer) {
        final MessageCountJobFinisher finisher = new MessageCountJobFinisher(MessageCountJob.this, completer);

        fetchMessageCount(finisher);

        return finisher;
    }

    public static void scheduleMessageCount() {
        LogUtils.logDebugTagged("MessageCountJob", "MessageCountJob scheduling");

        // Login is judged by a stored JWT at scheduling time; runMessageCount does not check it
        // again when the job starts.
        if (!AccountSingleton.hasStoredJwt(LemmyApplication.getAppContext())) {
            LogUtils.logInfoTagged("MessageCountJob", "User wasn't logged in, bailing on MessageCountJob.");
            return;
        }

        WorkScheduler.cancelUniqueWork(JOB_TAG);

        // Retry backoff would start at 30 seconds and double, but neither handler asks for a
        // retry.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MessageCountJob.class)
                .setInitialDelay(0L, TimeUnit.SECONDS)
                .setConstraints(Constraints.NONE)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                .build();

        WorkScheduler.enqueueUniqueWork(JOB_TAG, ExistingWorkPolicy.REPLACE, work);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebugTagged("MessageCountJob", "CheckCommunitiesJob started!");

        return CallbackToFutureAdapter.getFuture(this::runMessageCount);
    }
}
