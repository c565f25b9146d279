package app.model2;

/**
 * Bus event. Asks the comments screen to refresh now.
 */
public class ForceRefreshEvent {
}
