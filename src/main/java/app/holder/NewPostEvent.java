package app.holder;

/**
 * Bus event. Drawer row tapped: opens the profile.
 */
public class NewPostEvent {
}
