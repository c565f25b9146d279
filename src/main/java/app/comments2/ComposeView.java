/*
 * Gathers the post list presenter's calls into one type. That type also receives row taps through
 * MessageActions and swipes through SwipeActionHandler, so a screen, adapter or row can hand any
 * of them to the same object.
 */
package app.comments2;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ImageView;

import app.actor.Actor;
import app.db.entity.Thing;

/**
 * The posts presenter as the post list screens, their adapter and rows see it;
 * PostsPresenterImpl implements it.
 */
public interface ComposeView extends MessageActions, SwipeActionHandler {
    void openCompose(Bundle root, Actor actor, String access, String sort);

    Actor getComposeData();

    void setComposeMode(Bundle root, int mode);

    boolean isSending();

    void reset();

    void refresh();

    int getAttachmentCount();

    void saveState(Bundle savedInstanceState);

    boolean isDraftSaved();

    void release();

    boolean setSendEnabled(boolean isSwipeToRefresh);

    String getDraftText();

    void clearCompose();

    void reload();

    String getRecipients();

    /**
     * Same signature as MessageActions.bindAvatar, so one implementation satisfies both.
     */
    void bindAvatar(Thing thing, ImageView source);

    void saveDraft(Bundle root, String access, String sort);

    void restoreState(Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onStop();

    void shareMessage(Thing thing);

    Cursor queryCursor();

    void clearSelection();

}
