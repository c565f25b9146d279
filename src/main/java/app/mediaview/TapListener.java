package app.mediaview;

/**
 * The viewer's tap listener; any media layout takes it.
 */
public interface TapListener extends app.drag.TapListener {
}
