package app.holders;

import app.db.entity.Thing;

/**
 * Bus event. A comment swiped to hide.
 */
public class CommentHideEvent {

    public Thing value;

    public CommentHideEvent(Thing value) {
        this.value = value;
    }
}
