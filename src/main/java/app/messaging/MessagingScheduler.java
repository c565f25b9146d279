package app.messaging;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;

import app.work.WorkScheduler;

import io.sellalio.lemmy_sync.jobs.MessagingWorker;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.concurrent.TimeUnit;

/**
 * Schedules MessagingWorker, the periodic unread-message check that posts notifications.
 */
public class MessagingScheduler {
    static final String WORK_NAME = "messaging_work";
    static final long INTERVAL_MINUTES = 15;

    /** Replaces any scheduled check, so a check runs now and then every interval. */
    public static void scheduleDefault(Context context) {
        schedule(ExistingPeriodicWorkPolicy.REPLACE);
    }

    /** Schedules the check when notifications are on and an account is logged in; a running schedule is kept. */
    public static void startIfEnabled(Context context) {
        if (SettingsSingleton.getSettings().pushNotifications && AccountSingleton.hasStoredJwt(context)) {
            schedule(ExistingPeriodicWorkPolicy.KEEP);
        }
    }

    private static void schedule(ExistingPeriodicWorkPolicy policy) {
        PeriodicWorkRequest work = new PeriodicWorkRequest.Builder(MessagingWorker.class, INTERVAL_MINUTES, TimeUnit.MINUTES)
                .build();
        WorkScheduler.enqueueUniquePeriodicWork(WORK_NAME, policy, work);
    }
}
