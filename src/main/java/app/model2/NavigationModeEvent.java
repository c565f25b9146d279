package app.model2;

/**
 * Bus event. Posted when the navigation mode was picked.
 */
public class NavigationModeEvent {
}
