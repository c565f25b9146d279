package app.model2;

/**
 * Bus event. Posted when community icons changed.
 */
public class SubredditIconsEvent {
}
