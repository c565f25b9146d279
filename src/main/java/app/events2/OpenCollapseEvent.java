package app.events2;

/**
 * Bus event. Asks the comments screen to toggle collapse.
 */
public class OpenCollapseEvent {
}
