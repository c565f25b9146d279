package logging;

/**
 * A marker a log call can carry; LogEvent keeps it with the event.
 */
public interface LogMarker {
}
