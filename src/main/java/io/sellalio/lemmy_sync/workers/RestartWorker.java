package io.sellalio.lemmy_sync.workers;

import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.work.WorkScheduler;

import io.sellalio.lemmy_sync.ui.activities.HomeActivity;

import java.util.concurrent.TimeUnit;

/**
 * Opens a fresh home task shortly after the caller has finished its activities, so the app
 * comes back with the changed setting or launcher icon.
 */
public class RestartWorker extends Worker {
    static String JOB_TAG = "restart_app";

    public RestartWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    public static void enqueue(Context context) {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(RestartWorker.class)
                .setInitialDelay(1L, TimeUnit.SECONDS)
                .build();
        WorkScheduler.enqueueUniqueWork(JOB_TAG, ExistingWorkPolicy.REPLACE, work);
    }

    @Override
    public Result doWork() {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getApplicationContext().startActivity(intent);
        return Result.success();
    }
}
