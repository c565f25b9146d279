package app.listactions;

/**
 * Bus event. Asks the posts list to scroll to the bottom.
 */
public class ScrollBottomEvent {
}
