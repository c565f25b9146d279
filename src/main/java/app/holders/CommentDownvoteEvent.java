package app.holders;

import app.db.entity.Thing;

/**
 * Bus event. A comment swiped to downvote.
 */
public class CommentDownvoteEvent {

    public Thing value;

    public CommentDownvoteEvent(Thing value) {
        this.value = value;
    }
}
