package app.events2;

/**
 * Bus event. A drag-to-close started.
 */
public class DragStartedEvent {
}
