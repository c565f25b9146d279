/*
 * Dispatcher that owns a CoroutineScheduler, built once in the constructor from the pool sizes,
 * idle keep-alive time and name. dispatch and dispatchYield both submit with the non-blocking
 * context and differ only in the tail-dispatch flag. dispatchTask also lets callers choose that
 * flag.
 */
package app.concurrent;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class SchedulerDispatcher extends ExecutorCoroutineDispatcher {

    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleWorkerKeepAliveNs;
    private final String schedulerName;
    /**
     * Assigned only in the constructor within this class.
     */
    private CoroutineScheduler scheduler;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String name) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = name;
        // Must run last, after the four fields it reads are assigned; called any earlier, it would
        // build the scheduler from zeros and a null name.
        this.scheduler = createScheduler();
    }

    private CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        scheduler.dispatch(block, TasksKt.NonBlockingContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        // Same as dispatch except that true is passed as the tail-dispatch flag.
        scheduler.dispatch(block, TasksKt.NonBlockingContext, true);
    }

    /**
     * The caller supplies the task context, unlike dispatch and dispatchYield, which pass the default non-blocking context.
     */
    public final void dispatchTask(Runnable command, TaskContext taskContext, boolean tailDispatch) {
        this.scheduler.dispatch(command, taskContext, tailDispatch);
    }

}
