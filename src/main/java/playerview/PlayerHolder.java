package playerview;

import android.app.Activity;

import app.swipeback.SwipeBackLayout;

public interface PlayerHolder {

    void show(Activity activity, int itemViewId);

    void hide(Activity activity);

    SwipeBackLayout getPlayerView();

    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Like show, but the flag is passed through when wrapping.
     */
    void showWithPlayWhenReady(Activity activity, int mediaViewId, boolean b);

    void onDestroy();
}
