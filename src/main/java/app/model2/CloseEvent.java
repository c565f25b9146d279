package app.model2;

/**
 * Bus event. Asks open sheets to close.
 */
public class CloseEvent {
}
