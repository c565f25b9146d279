package app.model2;

/**
 * Bus event. Posted when the comments of a post were loaded again.
 */
public class CommentsReloadedEvent {
}
