package events;

/**
 * Bus event. Asks for the next page.
 */
public class NextEvent {
}
