package video;

/**
 * A screen that says whether it may be dragged.
 */
public interface DragGuard {
    boolean allowsDrag();
}
