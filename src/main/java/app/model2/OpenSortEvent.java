package app.model2;

/**
 * Bus event. Asks the comments screen to open comment search.
 */
public class OpenSortEvent {
}
