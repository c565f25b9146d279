package app.events;

/**
 * Bus event. Posted when a swipe-back drag captured the content.
 */
public class SwipeCaptureEvent {
}
