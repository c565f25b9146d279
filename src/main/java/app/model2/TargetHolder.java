package app.model2;

import app.db.entity.Thing;

/**
 * Wraps one public Thing reference; the object is held, not copied.
 */
public class TargetHolder {

    public Thing target;

    public TargetHolder(Thing target) {
        this.target = target;
    }

}
