/*
 * Logger that reports every level enabled and never writes output itself. Each call that reaches
 * handleLogCall is copied into a new LogEvent, which is then added to the queue given at
 * construction. The wrapped TargetLogger is never called here; only it and its name are stored on
 * each event.
 */
package logging;

import java.util.Queue;

import logbase.BaseLogger;
import logbase.TargetLogger;

import logtags.LogTag;

public class QueueLogger extends BaseLogger {

    String name;
    TargetLogger logger;
    Queue queue;

    public QueueLogger(TargetLogger logger, Queue queue) {

        this.logger = logger;
        // The name is read once here, so logger must be non-null, and a later name change on it is
        // not seen.
        this.name = logger.getName();
        this.queue = queue;
    }

    @Override
    public boolean isTraceEnabled() {

        return true;
    }

    @Override
    public boolean isDebugEnabled() {

        return true;
    }

    @Override
    public boolean isInfoEnabled() {

        return true;
    }

    @Override
    public boolean isWarnEnabled() {

        return true;
    }

    @Override
    public boolean isErrorEnabled() {

        return true;
    }
    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void handleLogCall(LogMarker marker, LogTag level, String s, Object[] objects, Throwable t) {
        LogEvent event = new LogEvent();

        // The time and thread name are taken during the call, so they describe the caller even if
        // the queue is read later on another thread.
        event.setTimestamp(System.currentTimeMillis());

        event.setMarker(marker);
        event.setLogger(logger);
        event.setLoggerName(name);

        if (level != null) {
            event.addTag(level);
        }

        event.setMessage(s);
        event.setThreadName(Thread.currentThread().getName());

        event.setArgs(objects);
        event.setThrowable(t);

        // The queue is raw-typed, and on a full bounded queue add throws IllegalStateException.
        queue.add(event);
    }
}
