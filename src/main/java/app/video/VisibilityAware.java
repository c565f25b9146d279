package app.video;

public interface VisibilityAware {
    /**
     * Reports whether the implementer is visible to the user right now.
     */
    boolean isVisibleToUser();
}
