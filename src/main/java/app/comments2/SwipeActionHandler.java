/*
 * Adds nothing to PostActionListener.
 */
package app.comments2;

/**
 * It gives ComposeView a swipe-handler type to extend.
 */
public interface SwipeActionHandler extends PostActionListener {
}
