/*
 * Declares what a post or comment list screen exposes: swapping its cursor, loading, progress and
 * refresh indicators, dividers, retry and empty states, comment collapse and saved state, search
 * and menu, plus the inherited load callbacks.
 */
package app.presenter;

import android.database.Cursor;
import android.os.Parcelable;

import app.db.entity.Thing;

public interface PostListView extends LoadCallbacks {
    void showLoading();
    void hideDivider();


    void notifyChanged();
    void setPosition(int pos);
    void swapCursor(Cursor cursor);
    void saveCommentState(Parcelable parcelable);
    void clearItems();
    void reloadComments();
    void showRetry();
    void showNoComments();
    void prepareCollapseAnimation();
    void collapseParentComment(Thing thing);
    void showDivider();
    void hideLoading();

    void refreshAdapter();
    void showSearch();
    void showMenu();
    void hideProgress();
    void setRefreshing(boolean refreshing);
    void showProgress();
}
