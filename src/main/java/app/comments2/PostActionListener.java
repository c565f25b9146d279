package app.comments2;

import app.db.entity.Thing;

/**
 * Receives the swipe actions of a post row that the list presenter carries out.
 */
public interface PostActionListener {

    /** Hides the post. */
    void editMessage(Thing thing);

    /** Opens the comments. */
    void retryMessage(Thing thing);
}
