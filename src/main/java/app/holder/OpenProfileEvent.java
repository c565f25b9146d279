package app.holder;

/**
 * Bus event. Drawer row tapped: opens the mod queue.
 */
public class OpenProfileEvent {
}
