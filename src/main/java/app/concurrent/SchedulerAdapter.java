/*
 * Dispatcher that hands every block to the shared default scheduler, tagged with the blocking
 * context. limitedParallelism validates the requested count first. At or above the scheduler's
 * maximum pool size it returns this adapter unchanged, because no narrower limit would apply.
 * Below that it returns the base class's limited view.
 */
package app.concurrent;

import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

final class SchedulerAdapter extends CoroutineDispatcher {

    public static final SchedulerAdapter instance = new SchedulerAdapter();

    private SchedulerAdapter() {}

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        // Every task is tagged blocking and sent to the default scheduler. dispatchYield
        // differs only in setting tail dispatch to true.
        DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, TasksKt.BlockingContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, TasksKt.BlockingContext, true);
    }

    @Override
    public CoroutineDispatcher limitedParallelism(int parallelism) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        if (parallelism >= TasksKt.MAX_POOL_SIZE) {
            return this;
        }
        return super.limitedParallelism(parallelism);
    }

}
