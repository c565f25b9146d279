/*
 * Adapts FinishCallback to ModMessageJobService's future for the not-logged-in path: execute sets
 * failure and onFinished sets success. The skip path calls onFinished immediately, so a run
 * without a stored login counts as success.
 */
package io.sellalio.lemmy_sync.jobs;

import androidx.work.ListenableWorker;

import app.work.FinishCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

class ModMessageSkipCompleter implements FinishCallback {

    final ModMessageJobService service;
    final CallbackToFutureAdapter.Completer completer;

    ModMessageSkipCompleter(ModMessageJobService service, CallbackToFutureAdapter.Completer completer) {
        this.service = service;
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
