/*
 * Maps a color mode number to a theme color: 1 gives the primary accent, 2 the highlight, and 3
 * opaque black in AMOLED dark or else the on-primary color.
 */
package app.shape;

import app.ui.common.MonetColors;

public abstract class ColorModes {

    public static int colorForMode(int colorMode) {
        if (colorMode == 1) {
            return MonetColors.getPrimaryAccentColor();
        } else if (colorMode == 2) {
            return MonetColors.getHighlightColor();
        } else if (colorMode == 3) {
            if (MonetColors.isAmoledDark()) {
                return 0xFF000000;
            } else {
                return MonetColors.getOnPrimaryColor();
            }
        } else {
            // Any other mode throws. The drawers only call this from draw, so a bad mode fails at
            // draw time, not at construction.
            throw new RuntimeException("Unsupported color mode");
        }
    }
}
