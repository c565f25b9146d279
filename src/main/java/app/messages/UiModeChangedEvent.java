package app.messages;

/**
 * Bus event. Posted when the UI mode changed.
 */
public class UiModeChangedEvent {
}
