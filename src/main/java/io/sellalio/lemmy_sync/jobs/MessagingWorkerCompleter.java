package io.sellalio.lemmy_sync.jobs;

import androidx.work.ListenableWorker;

import app.work.FinishCallback;

import x.c_2;

/**
 * Maps the callback to worker results: execute() passes failure and onFinished() passes success.
 */
class MessagingWorkerCompleter implements FinishCallback {

    final MessagingWorker worker;
    final c_2.a_2 completer;

    MessagingWorkerCompleter(MessagingWorker worker, c_2.a_2 completer) {
        this.worker = worker;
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
