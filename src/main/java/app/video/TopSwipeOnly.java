package app.video;

/**
 * Marks a screen whose swipe-back starts only from the strip above the action bar's height.
 */
public interface TopSwipeOnly {
}
