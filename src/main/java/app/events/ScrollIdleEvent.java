package app.events;

/**
 * Bus event. Posted when a list scroll settles.
 */
public class ScrollIdleEvent {
}
