package app.model2;

/**
 * Bus event. Posted when the shown post changed.
 */
public class PostUpdatedEvent {
}
