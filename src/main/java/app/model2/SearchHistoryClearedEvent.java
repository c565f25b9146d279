package app.model2;

/**
 * Bus event. Posted when the search history was cleared.
 */
public class SearchHistoryClearedEvent {
}
