package wrapper;

/**
 * Bus event. Asks account settings to save; posted by the settings save (dismiss) button.
 */
public class SaveSettingsEvent {
}
