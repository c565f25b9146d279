package signals;

/**
 * Bus event. Posted when the notification permission was answered.
 */
public class NotificationPermissionEvent {
}
