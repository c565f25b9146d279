package app.events;

/**
 * Bus event. Posted when a swipe-back dismiss started.
 */
public class SwipeDismissEvent {
}
