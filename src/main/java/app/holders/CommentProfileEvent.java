package app.holders;

import app.db.entity.Thing;

/**
 * Bus event. A comment swiped to open its author's profile.
 */
public class CommentProfileEvent {

    public Thing value;

    public CommentProfileEvent(Thing value) {
        this.value = value;
    }
}
