/*
 * Gives the default spacing, 8 dp converted to pixels for the current screen density.
 */
package app.ui.common;

import app.util.DensityUtils;

public abstract class DimensionHelper {

    public static int getDefaultSpacing() {
        return DensityUtils.dpToPx(8);
    }

}
