package app.trends;

/**
 * Bus event. Posted when trends are opened.
 */
public class TrendsEvent {
}
