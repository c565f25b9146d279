package app.util2;

import android.app.Activity;
import android.os.Build;

/**
 * Switches an activity's window between translucent, so the activity below shows through while it
 * is dragged away, and opaque. Activity.setTranslucent is public from Android 11 (API 30); on
 * older versions the window stays as it is.
 */
public abstract class ActivityTransparency {

    public static void makeTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.setTranslucent(true);
    }

    public static void makeOpaque(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) activity.setTranslucent(false);
    }
}
