/*
 * Mutable holder for one Thing, whose value callers can reassign.
 */
package app.model.holder;

import app.db.entity.Thing;

public class ValueHolder {
    public Thing value;
    
    public ValueHolder(Thing value) {
        this.value = value;
    }
}
