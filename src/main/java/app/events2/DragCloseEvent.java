package app.events2;

/**
 * Bus event. A drag-to-close ended.
 */
public class DragCloseEvent {
}
