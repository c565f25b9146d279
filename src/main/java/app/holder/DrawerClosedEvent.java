package app.holder;

/**
 * Bus event. Posted when the drawer was hidden.
 */
public class DrawerClosedEvent {
}
