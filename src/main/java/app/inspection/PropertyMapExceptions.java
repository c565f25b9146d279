/*
 * Returns a new, unthrown InspectionCompanion.UninitializedPropertyMapException for the caller to
 * throw.
 */
package app.inspection;

import android.view.inspector.InspectionCompanion;

public abstract class PropertyMapExceptions {
    public static InspectionCompanion.UninitializedPropertyMapException createUninitializedException() {
        return new InspectionCompanion.UninitializedPropertyMapException();
    }
}
