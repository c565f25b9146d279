/*
 * Wraps one Thing reference in a public field that cannot be reassigned.
 */
package holders;

import app.db.entity.Thing;

public class ValueHolderF {

    public final Thing value;

    public ValueHolderF(Thing value) {
        this.value = value;
    }
}
