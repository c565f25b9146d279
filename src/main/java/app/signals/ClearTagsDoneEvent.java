package app.signals;

/**
 * Bus event. Posted when clearing tags ends.
 */
public class ClearTagsDoneEvent {
}
