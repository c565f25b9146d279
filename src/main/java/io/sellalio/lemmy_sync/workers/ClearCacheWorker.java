package io.sellalio.lemmy_sync.workers;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.util2.LogUtils;
import app.work.WorkScheduler;

import disk.cache.CacheCleaner;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

/**
 * Deletes cached files older than the image cache duration setting (cache_preference, in days).
 */
public class ClearCacheWorker extends Worker {
    static String JOB_TAG = "clear_cache";

    public ClearCacheWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Queued when the main activity finishes. A clear already waiting is kept.
     */
    public static void schedule(Context context) {
        LogUtils.logDebugTagged("ClearCacheWorker", "ClearCacheWorker scheduling");
        WorkScheduler.enqueueUniqueWork(JOB_TAG, ExistingWorkPolicy.KEEP, new OneTimeWorkRequest.Builder(ClearCacheWorker.class).build());
    }

    /**
     * Debug trigger: replaces any waiting clear, so a run starts now.
     */
    public static void scheduleClear(Context context) {
        WorkScheduler.enqueueUniqueWork(JOB_TAG, ExistingWorkPolicy.REPLACE, new OneTimeWorkRequest.Builder(ClearCacheWorker.class).build());
    }

    @Override
    public Result doWork() {
        LogUtils.logDebugTagged("ClearCacheWorker", "ClearCacheWorker started!");
        CacheCleaner.clearOldCache(getApplicationContext(), SettingsSingleton.getInstance().getCached().imageCacheDuration);
        return Result.success();
    }
}
