package app.events2;

/**
 * Bus event. Asks the comments screen to show the sidebar.
 */
public class OpenSettingsEvent {
}
