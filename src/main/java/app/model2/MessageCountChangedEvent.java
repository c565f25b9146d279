package app.model2;

/**
 * Bus event. Posted when the unread message count changed.
 */
public class MessageCountChangedEvent {
}
