package playerview;

import android.app.Activity;

import app.swipeback.SwipeBackLayout;

public class PlayerHolderImpl implements PlayerHolder {

    /**
     * Null until show or showWithPlayWhenReady runs.
     */
    protected SwipeBackLayout playerView;

    @Override
    public void show(Activity contentView, int itemViewId) {
        // The activity's content is wrapped and replaced by the swipe layout, starting locked.
        playerView = SwipeBackLayout.wrapActivity(contentView, itemViewId, false);
        playerView.setLocked(true);
        contentView.setContentView(playerView);
    }

    @Override
    public void hide(Activity activity) {
        // Unlike the other methods this does not check for null, so show must run first.
        getPlayerView().applyBackground();
    }

    @Override
    public SwipeBackLayout getPlayerView() {
        return playerView;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (getPlayerView() != null) {
            // The flag is applied as the layout's locked state; before show this does nothing.
            getPlayerView().setLocked(playWhenReady);
        }
    }

    @Override
    public void showWithPlayWhenReady(Activity activity, int mediaViewId, boolean b) {
        playerView = SwipeBackLayout.wrapActivity(activity, mediaViewId, b);
        playerView.setLocked(true);
        activity.setContentView(playerView);
    }

    @Override
    public void onDestroy() {
        if (getPlayerView() != null) {
            // Clears the listener so the layout keeps no reference to it after destroy.
            getPlayerView().setListener(null);
        }
    }
}
