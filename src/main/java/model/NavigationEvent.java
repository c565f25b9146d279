package model;

/**
 * Bus event. Asks the bottom navigation to show.
 */
public class NavigationEvent {
}
