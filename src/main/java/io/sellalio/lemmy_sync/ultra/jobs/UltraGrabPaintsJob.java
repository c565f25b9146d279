/*
 * Runs the "getPaints" Firebase callable function as a one-time WorkManager job and passes the
 * returned map to UserPaintManager.updateFromJob. schedulePaintsJob cancels the unique work named
 * TAG, then enqueues a fresh request only while UltraSubscriptions reports Ultra active. When
 * WorkManager calls startWork, CallbackToFutureAdapter runs runPaintsWork, which wraps the
 * completer in a PaintsCompleter and starts requestPaints. Whichever Task listener fires settles
 * the future: onFinished gives success and execute gives failure.
 */
package io.sellalio.lemmy_sync.ultra.jobs;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import app.lists.UserPaintManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import billing.UltraSubscriptions;

import app.util2.LogUtils;

import app.work.FinishCallback;
import app.work.WorkScheduler;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class UltraGrabPaintsJob extends ListenableWorker {

    private static String TAG = "UltraGrabPaintsJob";

    public UltraGrabPaintsJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void requestPaints(FinishCallback cb) {
        FirebaseFunctions functions = FirebaseFunctions.getInstance();
        HashMap<String, Object> data = new HashMap<>();
        data.put("purchase_token", UltraSubscriptions.getStoredProductName());
        // Neither listener is given an executor, so both run on the main thread. A successful call
        // leads to handlePaintsResult and a failed one to handlePaintsError.
        functions
                .getHttpsCallable("getPaints")
                .call(data)
                .addOnSuccessListener(result -> handlePaintsResult(cb, result))
                .addOnFailureListener(e -> handlePaintsError(cb, e));
    }

    /**
     * Only a failed call marks the work failed. A non-HashMap payload is skipped, and exceptions
     * from the unchecked cast or from UserPaintManager are logged and swallowed, so onFinished
     * always follows.
     */
    private static void handlePaintsResult(FinishCallback cb, HttpsCallableResult result) {
        try {
            // Set in managers
            if (result.getData() instanceof HashMap) {
                UserPaintManager.updateFromJob((HashMap<String, Object>) result.getData());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        cb.onFinished();
    }

    /**
     * The exception is discarded, and the callback's execute settles the work as failed.
     */
    private static void handlePaintsError(FinishCallback cb, Exception e) {
        cb.execute();
    }

    /**
     * getFuture invokes this immediately. The completer outlives the call and is settled from a
     * listener, and the returned object serves only as the future's debug label.
     */
    private Object runPaintsWork(CallbackToFutureAdapter.Completer<Result> cb) {
        PaintsCompleter completer = new PaintsCompleter(this, cb);
        requestPaints(completer);
        return completer;
    }

    public static void schedulePaintsJob() {
        LogUtils.logDebugTagged("iap_helper", TAG + " scheduling");
        // The cancellation is unconditional, so it still runs when Ultra is inactive and nothing
        // replaces the work.
        WorkScheduler.cancelUniqueWork(TAG);
        if (UltraSubscriptions.isUltraActive()) {
            // Backoff grows exponentially from a 30000 ms base, so retries wait 30 s, then 60 s,
            // then 120 s; Constraints.NONE lets the job start with no network requirement.
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UltraGrabPaintsJob.class)
                    .setConstraints(Constraints.NONE)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000L, TimeUnit.MILLISECONDS)
                    .build();
            WorkScheduler.enqueueUniqueWork(
                    TAG,
                    ExistingWorkPolicy.REPLACE,
                    request
            );
        }
    }

    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebugTagged("iap_helper", getClass().getSimpleName() + " started!");
        return CallbackToFutureAdapter.getFuture(this::runPaintsWork);
    }
}
