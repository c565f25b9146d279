package app.holder;

/**
 * Bus event. Drawer row tapped: opens settings.
 */
public class OpenMenuEvent {
}
