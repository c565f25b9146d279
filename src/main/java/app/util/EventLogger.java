package app.util;

/**
 * Every call is a no-op and its arguments are ignored.
 */
public abstract class EventLogger {
    /**
     * Log an event. Currently does nothing.
     *
     * @param category category of the event
     * @param action   action of the event
     * @param label    label of the event
     */
    public static void logEvent(String category, String action, String label) {
    }
}
