package app.event;

/**
 * Bus event. Posted when the server stored the user settings.
 */
public class UserSettingsSavedEvent {
}
