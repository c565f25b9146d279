package app.util2;

import app.util.NightModeHelper;

public abstract class ColorUtils {

    /**
     * Alpha is dropped. Example: 0x80FF8000 gives "#FF8000".
     */
    public static String toHex(int color) {
        return String.format(
                "#%02X%02X%02X",
                android.graphics.Color.red(color),
                android.graphics.Color.green(color),
                android.graphics.Color.blue(color)
        );
    }

    /**
     * The color with its alpha replaced, 0 to 255; e.g. alpha 127 makes it about half opaque.
     */
    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * Mixes two colors channel by channel, alpha included: ratio 0 gives color1, 1 gives color2.
     */
    public static int blend(int color1, int color2, float ratio) {
        return androidx.core.graphics.ColorUtils.blendARGB(color1, color2, ratio);
    }

    public static boolean isDark(int color) {
        return isDarkWithThreshold(color, NightModeHelper.isNightModeOn());
    }

    /**
     * Weighted luma is compared against 100 at night and 200 by day, so more colors count as dark
     * by day. Example: grey 128 is dark by day but not at night.
     */
    public static boolean isDarkWithThreshold(int color, final boolean night) {
        if (night) {
            return android.graphics.Color.red(color) * 0.299 + android.graphics.Color.green(color) * 0.587 + android.graphics.Color.blue(color) * 0.114 < 100;
        } else {
            return android.graphics.Color.red(color) * 0.299 + android.graphics.Color.green(color) * 0.587 + android.graphics.Color.blue(color) * 0.114 < 200;
        }

    }
}
