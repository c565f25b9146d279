package wrapper;

/**
 * Bus event. Posted when the account in AccountPreference changes.
 */
public class AccountChangedEvent {
}
