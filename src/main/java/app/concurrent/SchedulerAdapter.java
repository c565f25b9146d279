package app.concurrent;

import internal.Preconditions;

import kotlin.coroutines.CoroutineContext;

import coroutines.CoroutineDispatcher;

final class SchedulerAdapter extends CoroutineDispatcher {

    public static final SchedulerAdapter instance = new SchedulerAdapter();

    private SchedulerAdapter() {}

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Every task is tagged non-blocking and sent to the default scheduler. dispatchYield
        // differs only in setting tail dispatch to true.
        DefaultScheduler.instance.dispatchTask(block, SchedulerDefaults.NON_BLOCKING_TASK_CONTEXT, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultScheduler.instance.dispatchTask(block, SchedulerDefaults.NON_BLOCKING_TASK_CONTEXT, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        // Validation comes first, so an invalid value fails instead of returning this.
        Preconditions.requireParallelism(parallelism);
        // At or above the maximum, the unwrapped adapter is returned because no limit is needed.
        if (parallelism >= SchedulerDefaults.MAX_PARALLELISM) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

}
