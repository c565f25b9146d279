/*
 * Mutable record of one log call, holding the message, format arguments, throwable, marker, tags,
 * source logger and its name, thread name and timestamp. QueueLogger fills it through the setters
 * and then queues it. The fields are package-private, so code in the logging package can read them
 * directly.
 */
package logging;

import java.util.ArrayList;
import java.util.List;

import logbase.TargetLogger;

import logtags.LogTag;

public class LogEvent implements RecordedEvent {

    long timestamp;
    String message;
    LogMarker marker;

    Object[] args;
    Throwable throwable;

    List<LogTag> tags;
    TargetLogger logger;
    String loggerName;
    String threadName;

    /**
     * A null tag is ignored. The list is created only on the first tag, with capacity 2, so an
     * event that never gets a tag keeps tags null rather than empty. Duplicate tags are kept.
     */
    public void addTag(LogTag level) {

        if (level == null) {

            return;
        }


        if (tags == null) {

            tags = new ArrayList<>(2);
        }

        tags.add(level);
    }


    public LogMarker getMarker() {
        return marker;
    }

    public TargetLogger getLogger() {
        return logger;
    }



    public void setArgs(Object[] args) {
        this.args = args;
    }

    public void setMarker(LogMarker marker) {
        this.marker = marker;
    }

    public void setLogger(TargetLogger logger) {
        this.logger = logger;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
