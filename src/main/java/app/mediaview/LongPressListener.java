package app.mediaview;

/**
 * The viewer's long-press listener; any media layout takes it.
 */
public interface LongPressListener extends app.drag.LongPressListener {
}
