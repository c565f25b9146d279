/*
 * Base for queued actions: each task fixes a priority and retry count at construction and runs
 * through execute with an ActionContext.
 */
package app.model;

import app.action.ActionContext;

public abstract class ActionTask {
    public final int priority;

    public final int retryCount;

    public ActionTask(int priority, int retryCount) {
        this.priority = priority;
        this.retryCount = retryCount;
    }

    public abstract void execute(ActionContext context);
}
