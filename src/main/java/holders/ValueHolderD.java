/*
 * Carries one Thing reference that the constructor sets and never changes.
 */
package holders;

import app.db.entity.Thing;

public class ValueHolderD {

    public final Thing value;

    public ValueHolderD(Thing value) {
        this.value = value;
    }
}
