package app.drawer;

/**
 * Bus event. Posted when a drawer action is tapped.
 */
public class DrawerActionEvent {
}
