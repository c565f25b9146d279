package logbase;

import logging.LogMarker;
import logtags.LogTag;

/**
 * Base of the loggers: which levels are on, the logger's name, and one method that every log call
 * ends in with its marker, level, message, arguments and throwable.
 */
public abstract class BaseLogger {

    public abstract boolean isTraceEnabled();

    public abstract boolean isDebugEnabled();

    public abstract boolean isInfoEnabled();

    public abstract boolean isWarnEnabled();

    public abstract boolean isErrorEnabled();

    public abstract String getName();

    protected abstract void handleLogCall(LogMarker marker, LogTag level, String message, Object[] args, Throwable t);
}
