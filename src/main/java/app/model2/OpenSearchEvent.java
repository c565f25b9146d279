package app.model2;

/**
 * Bus event. Asks the shown list to refresh.
 */
public class OpenSearchEvent {
}
