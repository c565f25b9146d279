/*
 * Declares what a post detail screen exposes to its caller: showing a cursor, vote, save, lock,
 * NSFW, share, report, hidden and blocked states, media, links and the author, plus the load
 * callbacks it inherits.
 */
package app.presenter;

import android.database.Cursor;

import app.actor.Actor;
import app.db.entity.Thing;

public interface PostDetailView extends LoadCallbacks {
    void showCursor(Cursor cursor);
    void setVoteState(boolean a, boolean b);
    void enableSecureWindow();
    void hideSave();
    void showSave();
    void setLocked(boolean b);
    void showHidden();

    void hideBlocked();
    void showBlocked();
    void setNsfw(boolean nsfw);
    boolean isSaved();

    void hideComments();
    void showShare();
    void hideShare();
    void showMedia(Actor actor);
    void showAuthor(Thing thing);

    void showLink(Actor actor);
    void hideReport();
    void showReport();
}
