package app.drag;

/**
 * Bus event. A drag of the comments screen started.
 */
public class DragEvent {
}
