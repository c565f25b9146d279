package app.holder;

/**
 * Bus event. Asks the drawer to open.
 */
public class ToggleDrawerEvent {
}
