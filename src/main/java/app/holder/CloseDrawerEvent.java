package app.holder;

/**
 * Bus event. Asks the drawer to close.
 */
public class CloseDrawerEvent {
}
