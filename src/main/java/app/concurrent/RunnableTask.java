/*
 * Scheduler task that wraps a plain Runnable. Running it runs the block and then calls afterTask
 * on the task context; the finally makes that call happen even when the block throws. toString
 * shows the block's class and hex address, the submission time and the context.
 */
package app.concurrent;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.scheduling.TaskContext;

public final class RunnableTask extends BaseTask {

    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, TaskContext taskContext) {
        super(submissionTime, taskContext);
        this.block = block;
    }

    @Override
    public void run() {
        try {
            this.block.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    @Override
    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(this.block) + "@" + DebugStringsKt.getHexAddress(this.block)
                + ", " + this.submissionTime + ", " + this.taskContext + "]";
    }

}
