package events;

/**
 * Bus event. Posted when a purchase ended with an error or was cancelled.
 */
public class UltraErrorEvent {
}
