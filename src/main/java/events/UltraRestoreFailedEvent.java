package events;

/**
 * Bus event. Posted when restoring a purchase failed.
 */
public class UltraRestoreFailedEvent {
}
