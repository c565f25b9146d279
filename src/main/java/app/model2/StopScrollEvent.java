package app.model2;

/**
 * Bus event. Asks the shown list to stop scrolling.
 */
public class StopScrollEvent {
}
