package io.sellalio.lemmy_sync.ultra.jobs;

import androidx.work.ListenableWorker;

import app.work.FinishCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Adapts FinishCallback to the worker's future. Each method settles the resolver with a fixed
 * Result: the job's handlers call onFinished for a result and execute when the call fails.
 */
class TagsCompleter implements FinishCallback {
    final UltraGrabTagsJob job;
    final CallbackToFutureAdapter.Completer<ListenableWorker.Result> resolver;

    TagsCompleter(UltraGrabTagsJob job, CallbackToFutureAdapter.Completer<ListenableWorker.Result> resolver) {
        this.job = job;
        this.resolver = resolver;
    }

    @Override
    public void execute() {
        resolver.set(ListenableWorker.Result.failure());
    }

    @Override
    public void onFinished() {
        resolver.set(ListenableWorker.Result.success());
    }
}
