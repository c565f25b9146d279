package events;

/**
 * Bus event. Posted on a long press of the posts toolbar.
 */
public class ToolbarLongPressEvent {
}
