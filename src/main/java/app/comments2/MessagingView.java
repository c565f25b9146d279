/*
 * Declares the calls a comments screen, its rows and search make on one presenter, on top of the
 * row callbacks inherited from MessageActions. The interface itself holds no state and fixes no
 * order of calls.
 */
package app.comments2;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;

import app.comments.CommentNavigator;
import app.db.entity.Thing;

/**
 * The comments presenter as the comments screen, its rows and the search screen see it;
 * CommentsPresenterImpl implements it.
 */
public interface MessagingView extends MessageActions {
    String getSender();

    String getSubject();

    void showKeyboard();

    void setSubject(String str);

    boolean isMarked(Thing thing);

    void showMessage(Thing thing);

    boolean isEditable(Thing thing);

    void reset();

    void scrollTo(Thing thing);

    void refresh();

    boolean isEmpty();

    void showError(String str);

    boolean isConnected();

    boolean isSelectionMode();

    void saveViewState(Bundle arguments);

    void setMessageRead(Thing thing, boolean showMenu);

    void showDetails(Thing thing);

    boolean hasMoreMessages();

    void release();

    boolean canReply(Thing thing);

    void setRefreshing(boolean refreshing);

    String getFolder();

    void hideKeyboard();

    boolean isRefreshing();

    Thing getSelectedMessage();

    void onCommentAction(Thing thing);

    void highlightMessage(Thing thing);

    void reload();

    boolean isLoading();

    void setEmptyVisible(boolean show);

    /**
     * Same signature as MessageActions.bindAvatar, so one implementation satisfies both.
     */
    void bindAvatar(Thing thing, ImageView imageView);

    void storeArgument(Bundle arguments, String str);

    Thing getLastMessage();

    void showReply(Thing thing);

    void showMoveDialog(Thing thing);

    String getAccount();

    void restoreState(Bundle bundle);

    void onDestroy();

    void onStop();

    void confirmDelete(Thing thing);

    void showArchive(Thing thing);

    String getTitle();

    String getFilter();

    void showLabels(Thing thing);

    boolean isOffline();

    void showAttachments(Thing thing);

    boolean hasSelection();

    Cursor queryCursor();

    String getQuery();

    /**
     * Callers get the adapter only as a CommentNavigator.
     */
    CommentNavigator getAdapter();

    boolean isMultiSelect();

    void clearSelection();

    String getSearchText();

}
