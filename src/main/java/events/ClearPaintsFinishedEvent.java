package events;

/**
 * Bus event. Posted when clearing paints ends, whatever the outcome.
 */
public class ClearPaintsFinishedEvent {
}
