package logtags;

/**
 * The level of a log call, kept as a tag on its LogEvent.
 */
public enum LogTag {
    TRACE, DEBUG, INFO, WARN, ERROR
}
