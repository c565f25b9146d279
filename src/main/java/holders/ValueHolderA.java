/*
 * Holds one Thing reference in a public final field, set once.
 */
package holders;

import app.db.entity.Thing;

public class ValueHolderA {

    public final Thing value;

    public ValueHolderA(Thing value) {
        this.value = value;
    }
}
