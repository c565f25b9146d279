/*
 * Adapts the FinishCallback interface to MessagingWorker's work future: execute resolves it with a
 * failure result and onFinished with a success result. Only the first value set on a completer
 * takes effect.
 */
package io.sellalio.lemmy_sync.jobs;

import androidx.work.ListenableWorker;

import app.work.FinishCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

class MessagingWorkerCompleter implements FinishCallback {

    final MessagingWorker worker;
    final CallbackToFutureAdapter.Completer completer;

    MessagingWorkerCompleter(MessagingWorker worker, CallbackToFutureAdapter.Completer completer) {
        this.worker = worker;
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
