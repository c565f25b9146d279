/*
 * Singleton IO dispatcher that forwards every dispatch and yield to a parallelism-limited view of
 * SchedulerAdapter. It is also its own Executor: execute routes through dispatch with an empty
 * context. The parallelism limit comes from the system property, defaulting to the larger of 64
 * and the processor count and bounded to the range 1 to Integer.MAX_VALUE. close always throws
 * IllegalStateException.
 */
package app.concurrent;

import kotlinx.coroutines.internal.SystemPropsKt;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public final class IoDispatcher extends ExecutorCoroutineDispatcher implements Executor {

    public static final IoDispatcher instance = new IoDispatcher();
    // Limited view of the shared scheduler; parallelism is read from a system property
    private static final CoroutineDispatcher dispatcher = SchedulerAdapter.instance.limitedParallelism(
            SystemPropsKt.systemProp("kotlinx.coroutines.io.parallelism",
                    RangesKt.coerceAtLeast(64, SystemPropsKt.getAVAILABLE_PROCESSORS()), 1, Integer.MAX_VALUE));

    private IoDispatcher() {}

    @Override
    public Executor getExecutor() {
        return this;
    }

    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable runnable) {
        dispatch(EmptyCoroutineContext.INSTANCE, runnable);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        dispatcher.dispatch(context, block);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        dispatcher.dispatchYield(context, block);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }

}
