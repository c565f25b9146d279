package playerview;

import android.app.Activity;

import app.swipeback.SwipeBackLayout;

public class PlayerHolderImpl implements PlayerHolder {

    /**
     * Null until attach or attachDraggable runs.
     */
    protected SwipeBackLayout playerView;

    @Override
    public void attach(Activity contentView, int itemViewId) {
        // The activity's content is wrapped and replaced by the swipe layout, starting locked.
        playerView = SwipeBackLayout.wrapActivity(contentView, itemViewId, false);
        playerView.setLocked(true);
        contentView.setContentView(playerView);
    }

    @Override
    public void onResume(Activity activity) {
        // Unlike the other methods this does not check for null, so attach must run first.
        getDragLayout().applyBackground();
    }

    @Override
    public SwipeBackLayout getDragLayout() {
        return playerView;
    }

    @Override
    public void setSuspended(boolean playWhenReady) {
        if (getDragLayout() != null) {
            // The flag is applied as the layout's locked state; before attach this does nothing.
            getDragLayout().setLocked(playWhenReady);
        }
    }

    @Override
    public void attachDraggable(Activity activity, int mediaViewId, boolean b) {
        playerView = SwipeBackLayout.wrapActivity(activity, mediaViewId, b);
        playerView.setLocked(true);
        activity.setContentView(playerView);
    }

    @Override
    public void onDestroy() {
        if (getDragLayout() != null) {
            // Clears the listener so the layout keeps no reference to it after destroy.
            getDragLayout().setListener(null);
        }
    }
}
