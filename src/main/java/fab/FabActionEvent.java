package fab;

/**
 * Bus event. Posted when the posts button is tapped.
 */
public class FabActionEvent {
}
