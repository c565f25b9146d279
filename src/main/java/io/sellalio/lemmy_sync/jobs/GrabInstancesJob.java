/*
 * WorkManager worker that sends an InstancesRequest through the shared request helper and
 * completes once a response or error arrives. Neither handler looks at the result, so the job
 * always reports success through GrabInstancesJobFinisher. scheduleGrab replaces any earlier run
 * under the same unique name and enqueues it with no delay, no constraints and no input.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;

import app.ui.common.ActorList;

import app.util2.LogUtils;

import app.requests2.InstancesRequest;

import java.util.concurrent.TimeUnit;

import app.reddit.RedditRequestHelper;

import app.work.FinishCallback;
import app.work.WorkScheduler;

public class GrabInstancesJob extends ListenableWorker {
    static String JOB_TAG = "grab_instances";


    public GrabInstancesJob(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Both the response and the error handler only finish, so a failed fetch is not retried and
     * the returned ActorList is not used here.
     */
    private void grabInstances(final FinishCallback callback) {
        InstancesRequest loggedInSite = new InstancesRequest(new Response.Listener<ActorList>() {
            @Override
            public void onResponse(final ActorList response) {
                callback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFinished();
            }
        });

        RedditRequestHelper.addRequest(loggedInSite);
    }

    /**
     * Resolver passed to CallbackToFutureAdapter; the future stays pending until the request's
     * handler calls the finisher.
     */
    private Object runGrabInstances(CallbackToFutureAdapter.Completer completer) {
        final GrabInstancesJobFinisher finisher = new GrabInstancesJobFinisher(GrabInstancesJob.this, completer);

        grabInstances(finisher);

        return finisher;
    }

    /**
     * Unlike scheduleMessageCount, nothing about login is checked, and no input data is attached.
     */
    public static void scheduleGrab() {
        LogUtils.logDebugTagged("GrabInstancesJob", "GrabInstancesJob scheduling");

        WorkScheduler.cancelUniqueWork(JOB_TAG);

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(GrabInstancesJob.class)
                .setInitialDelay(0L, TimeUnit.SECONDS)
                .setConstraints(Constraints.NONE)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
                .build();

        WorkScheduler.enqueueUniqueWork(JOB_TAG, ExistingWorkPolicy.REPLACE, work);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebugTagged("GrabInstancesJob", "GrabInstancesJob started!");

        return CallbackToFutureAdapter.getFuture(this::runGrabInstances);
    }
}
