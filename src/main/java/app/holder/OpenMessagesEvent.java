package app.holder;

/**
 * Bus event. Drawer row tapped: opens submit.
 */
public class OpenMessagesEvent {
}
