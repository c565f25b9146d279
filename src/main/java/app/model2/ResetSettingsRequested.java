package app.model2;

/**
 * Bus event. Asks the settings screen to reset its keys.
 */
public class ResetSettingsRequested {
}
