package playerview;

import android.app.Activity;

import app.swipeback.SwipeBackLayout;

public interface PlayerHolder {

    void attach(Activity activity, int itemViewId);

    void onResume(Activity activity);

    SwipeBackLayout getDragLayout();

    void setSuspended(boolean playWhenReady);

    /**
     * Like attach, but the flag is passed through when wrapping.
     */
    void attachDraggable(Activity activity, int mediaViewId, boolean b);

    void onDestroy();
}
