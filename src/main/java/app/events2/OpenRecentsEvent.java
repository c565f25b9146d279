package app.events2;

/**
 * Bus event. Asks the comments screen to start live mode.
 */
public class OpenRecentsEvent {
}
