/*
 * Wraps one Thing in a public final field fixed at construction.
 */
package holders;

import app.db.entity.Thing;

public class ValueHolderC {

    public final Thing value;

    public ValueHolderC(Thing value) {
        this.value = value;
    }
}
