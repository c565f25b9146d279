package app.listactions;

/**
 * Bus event. Asks the shown list to refresh.
 */
public class RefreshRequestEvent {
}
