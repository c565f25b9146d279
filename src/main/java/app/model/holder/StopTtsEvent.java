package app.model.holder;

/**
 * Bus event. Asks text-to-speech to stop.
 */
public class StopTtsEvent {
}
