package app.events;

/**
 * Bus event. Asks every playing video to stop.
 */
public class ExoplayerStopEvent {
}
