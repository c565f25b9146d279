package app.drag;

/**
 * A single tap on the content of a VerticalDragLayout.
 */
public interface TapListener {
    void onTap();
}
