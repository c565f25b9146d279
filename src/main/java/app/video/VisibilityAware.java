package app.video;

import android.app.Activity;
import android.view.View;

import app.image.ViewIds;

public interface VisibilityAware {
    /**
     * Reports whether the implementer is visible to the user right now.
     */
    boolean isVisibleToUser();

    /**
     * True while an activity implementer shows its bottom bar (the view with id bottomBar).
     */
    default boolean isBottomBarShown() {
        if (this instanceof Activity) {
            View bottomBar = ((Activity) this).findViewById(ViewIds.bottomBar);
            return bottomBar != null && bottomBar.isShown();
        }
        return false;
    }
}
