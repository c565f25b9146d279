package app.model2;

/**
 * Bus event. Posted when a temporary account was picked.
 */
public class TempAccountEvent {
}
