package events;

/**
 * Bus event. Posted when the visited history changed.
 */
public class HistoryChangedEvent {
}
