package app.holders;

import app.db.entity.Thing;

/**
 * Bus event. A comment swiped for its extra action (share).
 */
public class CommentExtraActionEvent {

    public Thing value;

    public CommentExtraActionEvent(Thing value) {
        this.value = value;
    }
}
