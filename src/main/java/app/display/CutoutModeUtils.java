/*
 * Writes a caller-chosen display cutout mode directly onto the given window layout parameters.
 */
package app.display;

import android.view.WindowManager;

public abstract class CutoutModeUtils {
    public static void applyCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}
