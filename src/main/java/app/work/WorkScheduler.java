/*
 * Static helpers that pass enqueue and cancel calls to WorkManager, fetching it each time with the
 * application context so callers need no Context. Declaring the class abstract keeps it from being
 * instantiated directly. The unique-work variants pass the name and existing-work policy straight
 * through, so what happens to an already queued job of that name depends on the policy the caller
 * gives.
 */
package app.work;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.util.UUID;

public abstract class WorkScheduler {

	public static void enqueueWork(WorkRequest workRequest) {
		WorkManager.getInstance(LemmyApplication.getAppContext()).enqueue(workRequest);
	}
	public static void enqueueUniqueWork(String uniqueWorkName,
										 ExistingWorkPolicy existingWorkPolicy,
										 OneTimeWorkRequest workRequest) {
		WorkManager.getInstance(LemmyApplication.getAppContext()).enqueueUniqueWork(uniqueWorkName, existingWorkPolicy, workRequest);
	}
	public static void enqueueUniquePeriodicWork(String uniqueWorkName,
										 ExistingPeriodicWorkPolicy existingWorkPolicy,
										 PeriodicWorkRequest workRequest) {
		WorkManager.getInstance(LemmyApplication.getAppContext()).enqueueUniquePeriodicWork(uniqueWorkName, existingWorkPolicy, workRequest);
	}
	public static void cancelWorkById(UUID id) {
		WorkManager.getInstance(LemmyApplication.getAppContext()).cancelWorkById(id);
	}
	public static void cancelUniqueWork(String uniqueWorkName) {
		WorkManager.getInstance(LemmyApplication.getAppContext()).cancelUniqueWork(uniqueWorkName);
	}
}
