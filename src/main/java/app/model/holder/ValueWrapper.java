/*
 * Mutable wrapper for one Thing, whose value callers can replace.
 */
package app.model.holder;

import app.db.entity.Thing;

public class ValueWrapper {
    public Thing value;
    
    public ValueWrapper(Thing value) {
        this.value = value;
    }
}
