/*
 * Calls the "checkLifetimeCallable" Firebase function once as a WorkManager job, sending the
 * stored purchase value and the app's package name. startWork hands runLifetimeWork to
 * CallbackToFutureAdapter; that method wraps the completer in a LifetimeCompleter and starts
 * requestLifetime, and the callable's listeners then settle the future. No scheduling method is
 * defined here.
 */
package io.sellalio.lemmy_sync.ultra.jobs;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.HashMap;

import billing.UltraSubscriptions;

import app.util2.LogUtils;

import app.work.FinishCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class ValidateUltraLifetimeJob extends ListenableWorker {

    public ValidateUltraLifetimeJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private void requestLifetime(FinishCallback cb) {
        FirebaseFunctions functions = FirebaseFunctions.getInstance();
        HashMap<String, Object> data = new HashMap<>();
        data.put("purchase_token", UltraSubscriptions.getStoredProductName());
        // The package name is a fixed string and is sent alongside the purchase entry.
        data.put("package_name", "io.sellalio.lemmy_sync");
        functions
                .getHttpsCallable("checkLifetimeCallable")
                .call(data)
                .addOnSuccessListener(result -> handleLifetimeResult(cb, result))
                .addOnFailureListener(e -> handleLifetimeError(cb, e));
    }

    /**
     * The response data is not read; only completion matters.
     */
    private static void handleLifetimeResult(FinishCallback cb, HttpsCallableResult result) {
        cb.onFinished();
    }

    /**
     * Failure also calls onFinished rather than execute, so the work ends as success either way
     * and the exception is dropped.
     */
    private static void handleLifetimeError(FinishCallback cb, Exception e) {
        cb.onFinished();
    }

    private Object runLifetimeWork(CallbackToFutureAdapter.Completer<Result> cb) {
        LifetimeCompleter completer = new LifetimeCompleter(this, cb);
        requestLifetime(completer);
        return completer;
    }

    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebugTagged("iap_helper", getClass().getSimpleName() + " started!");
        return CallbackToFutureAdapter.getFuture(this::runLifetimeWork);
    }
}
