package app.drag;

/**
 * A long press on the content of a VerticalDragLayout.
 */
public interface LongPressListener {
    void onLongPress();
}
