package app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp to pixels with the display density of the system resources, for example 8dp gives
 * 16px at density 2. Int results round to the nearest pixel, except dpToPxOffset, which truncates.
 */
public abstract class DensityUtils {

    static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPxFloat(float dp) {
        return dp * density();
    }

    public static int dpToPx(int dp) {
        return Math.round(dpToPxFloat(dp));
    }

    public static int dpToPxInt(int dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int toPixels(int dp) {
        return dpToPx(dp);
    }

    public static float dpToPxF(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dpFloat(float dp) {
        return dpToPxFloat(dp);
    }

    public static float dpToPixels(float dp) {
        return dpToPxFloat(dp);
    }

    public static float getDimension(float dp) {
        return dpToPxFloat(dp);
    }

    /**
     * Truncates toward zero, like a pixel offset; 16dp at density 2.625 gives 42px.
     */
    public static int dpToPxOffset(int dp) {
        return (int) dpToPxFloat(dp);
    }

    /**
     * Uses the density of the given context's resources rather than the system's.
     */
    public static float dpToPxWithContext(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
