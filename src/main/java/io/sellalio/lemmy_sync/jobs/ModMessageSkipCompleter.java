package io.sellalio.lemmy_sync.jobs;

import androidx.work.ListenableWorker;

import app.work.FinishCallback;

import x.c_2;

/**
 * Used when no login is stored. The worker calls only onFinished(), which passes success.
 */
class ModMessageSkipCompleter implements FinishCallback {

    final ModMessageJobService service;
    final c_2.a_2 completer;

    ModMessageSkipCompleter(ModMessageJobService service, c_2.a_2 completer) {
        this.service = service;
        this.completer = completer;
    }

    @Override
    public void execute() {
        completer.b(ListenableWorker.Result.failure());
    }

    @Override
    public void onFinished() {
        completer.b(ListenableWorker.Result.success());
    }
}
