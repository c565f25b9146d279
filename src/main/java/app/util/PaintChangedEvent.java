package app.util;

/**
 * Bus event. Posted when paints or tags changed.
 */
public class PaintChangedEvent {
}
