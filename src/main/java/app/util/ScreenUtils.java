/*
 * Classifies the screen size and reads bar heights. The size class uses width in dp when the
 * largeScreen resource is false and height in dp otherwise, with cut-offs at 600/840 dp and
 * 480/900 dp. Action bar and navigation bar heights come from the theme and from system resources,
 * and fall back to 0 when they are not found.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import app.image.ColorResIds;
import app.image.StyleResIds;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

public abstract class ScreenUtils {

    public enum WindowSizeClass {
        COMPACT,
        MEDIUM,
        EXPANDED,
    }

    // Small screens are classified by display width, larger ones by display height
    public static WindowSizeClass getWindowSizeClass() {
        if (isSmallScreen()) {
            // Pixels divided by density give dp. For example, 1080 px at density 3.0 is 360 dp,
            // which is COMPACT.
            float displayWidthDp = DisplayUtils.getDisplayWidth() / LemmyApplication.getAppContext().getResources().getDisplayMetrics().density;
            if (displayWidthDp < 600) {
                return WindowSizeClass.COMPACT;
            } else if (displayWidthDp < 840) {
                return WindowSizeClass.MEDIUM;
            } else {
                return WindowSizeClass.EXPANDED;
            }

        } else {
            float displayHeightDp = DisplayUtils.getDisplayHeight() / LemmyApplication.getAppContext().getResources().getDisplayMetrics().density;
            // For example, a large screen 800 px tall at density 1.0 is 800 dp, which falls in
            // MEDIUM.
            if (displayHeightDp < 480) {
                return WindowSizeClass.COMPACT;
            } else if (displayHeightDp < 900) {
                return WindowSizeClass.MEDIUM;
            } else {
                return WindowSizeClass.EXPANDED;
            }
        }
    }

    public static int getActionBarHeight(Context context) {
        int height = 0;

        TypedValue tv = new TypedValue();
        // With resolveRefs set to true, references are followed to the final value. If the
        // attribute cannot be resolved, the height stays 0.
        boolean success = context.getTheme().resolveAttribute(StyleResIds.actionBarSize, tv, true);

        if (success) {
            height = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        return height;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int result = 0;
        // Looks up the platform dimen by name. An id of 0 means it does not exist, so the result
        // stays 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static boolean isActivityInMultiWindow(Context context) {
        // Only activities extending BaseActivity are checked; any other context, including the
        // application context, counts as not in multi-window mode.
        if (context instanceof BaseActivity) return ((BaseActivity) context).isInMultiWindowMode();
        return false;
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getBoolean(ColorResIds.largeScreen);
    }

    /**
     * Reads the same boolean as isLargeScreen, negated, but from the application context, so it
     * needs no caller context.
     */
    public static boolean isSmallScreen() {
        return !LemmyApplication.getAppContext().getResources().getBoolean(ColorResIds.largeScreen);
    }

}
