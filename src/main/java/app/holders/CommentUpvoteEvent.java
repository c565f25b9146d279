package app.holders;

import app.db.entity.Thing;

/**
 * Bus event. A comment swiped to upvote.
 */
public class CommentUpvoteEvent {

    public Thing value;

    public CommentUpvoteEvent(Thing value) {
        this.value = value;
    }
}
