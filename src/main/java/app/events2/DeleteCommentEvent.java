package app.events2;

/**
 * Bus event. Asks the comments screen to delete a comment.
 */
public class DeleteCommentEvent {
}
