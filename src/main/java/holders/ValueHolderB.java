/*
 * Holds a single Thing reference, assigned once by the constructor.
 */
package holders;

import app.db.entity.Thing;

public class ValueHolderB {

    public final Thing value;

    public ValueHolderB(Thing value) {
        this.value = value;
    }
}
