package app.events2;

/**
 * Bus event. Asks the comments screen to edit a comment.
 */
public class EditCommentEvent {
}
