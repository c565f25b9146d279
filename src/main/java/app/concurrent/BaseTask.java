/*
 * Abstract base for scheduler tasks: a Runnable carrying its submission time and task context,
 * which the no-argument constructor sets to zero and the non-blocking context.
 */
package app.concurrent;

import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

public abstract class BaseTask implements Runnable {

    public long submissionTime;
    public TaskContext taskContext;

    public BaseTask(long submissionTime, TaskContext taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
    }

    public BaseTask() {
        this(0L, TasksKt.NonBlockingContext);
    }

}
