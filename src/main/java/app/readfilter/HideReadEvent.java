package app.readfilter;

/**
 * Bus event. Asks the posts list to hide read posts.
 */
public class HideReadEvent {
}
