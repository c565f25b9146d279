package events;

/**
 * Bus event. Posted when the purchase status changed.
 */
public class UltraStatusChangedEvent {
}
