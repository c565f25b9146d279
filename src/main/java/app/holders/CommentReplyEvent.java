package app.holders;

import app.db.entity.Thing;

/**
 * Bus event. A comment swiped to reply.
 */
public class CommentReplyEvent {

    public Thing value;

    public CommentReplyEvent(Thing value) {
        this.value = value;
    }
}
