package events;

/**
 * Bus event. Asks for the previous page.
 */
public class PreviousEvent {
}
