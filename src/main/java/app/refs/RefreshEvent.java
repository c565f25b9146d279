package app.refs;

/**
 * Bus event. Asks the shown list to refresh.
 */
public class RefreshEvent {
}
