/*
 * Holds a single Thing, exposed through a public final field.
 */
package holders;

import app.db.entity.Thing;

public class ValueHolderE {

    public final Thing value;

    public ValueHolderE(Thing value) {
        this.value = value;
    }
}
