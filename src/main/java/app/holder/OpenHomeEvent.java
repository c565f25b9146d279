package app.holder;

/**
 * Bus event. Drawer row tapped: opens messaging.
 */
public class OpenHomeEvent {
}
