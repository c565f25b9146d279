package wrapper;

/**
 * Bus event. Posted when account settings changed.
 */
public class SettingsChangedEvent {
}
