package app.work;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.util.UUID;

/**
 * Static entry points that all use the application context, so callers need no Context of their
 * own.
 */
public abstract class WorkScheduler {

	public static void enqueueWork(WorkRequest workRequest) {
		WorkManager.i(LemmyApplication.getAppContext()).d(workRequest);
	}
	public static void enqueueUniqueWork(String uniqueWorkName,
										 ExistingWorkPolicy existingWorkPolicy,
										 OneTimeWorkRequest workRequest) {
		WorkManager.i(LemmyApplication.getAppContext()).g(uniqueWorkName, existingWorkPolicy, workRequest);
	}
	public static void enqueueUniquePeriodicWork(String uniqueWorkName,
										 ExistingPeriodicWorkPolicy existingWorkPolicy,
										 PeriodicWorkRequest workRequest) {
		WorkManager.i(LemmyApplication.getAppContext()).f(uniqueWorkName, existingWorkPolicy, workRequest);
	}
	/**
	 * Work can be cancelled either by the request's UUID or by the unique name it was queued
	 * under.
	 */
	public static void cancelWorkById(UUID id) {
		WorkManager.i(LemmyApplication.getAppContext()).c(id);
	}
	public static void cancelUniqueWork(String uniqueWorkName) {
		WorkManager.i(LemmyApplication.getAppContext()).b(uniqueWorkName);
	}
}
