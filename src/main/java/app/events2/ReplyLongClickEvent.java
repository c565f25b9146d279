package app.events2;

/**
 * Bus event. Posted on a long press of the reply button.
 */
public class ReplyLongClickEvent {
}
