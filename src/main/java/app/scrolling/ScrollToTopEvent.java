package app.scrolling;

/**
 * Bus event. Asks the shown list to scroll to the top.
 */
public class ScrollToTopEvent {
}
