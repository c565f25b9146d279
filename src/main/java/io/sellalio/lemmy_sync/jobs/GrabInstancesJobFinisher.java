/*
 * Bridges FinishCallback to a WorkManager completer: onFinished resolves the job's future with
 * success and execute with failure. A Completer keeps only its first result, so later calls are
 * ignored.
 */
package io.sellalio.lemmy_sync.jobs;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import app.work.FinishCallback;

class GrabInstancesJobFinisher implements FinishCallback {
    final GrabInstancesJob job;
    final CallbackToFutureAdapter.Completer completer;

    GrabInstancesJobFinisher(GrabInstancesJob job, CallbackToFutureAdapter.Completer completer) {
        this.job = job;
        this.completer = completer;
    }

    @Override
    public void execute() {
        completer.set(ListenableWorker.Result.failure());
    }

    @Override
    public void onFinished() {
        completer.set(ListenableWorker.Result.success());
    }
}
