package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.activities.MainActivity;

/**
 * Helpers for spacing content above the system navigation bar.
 */
public abstract class NavBarUtils {

    /**
     * Check if the user has swipe navigation mode on.
     *
     * @return true if swipe mode is on.
     */
    public static boolean hasGestureNavigation(Context context) {
        // Gesture navigation exists only from Android 10 (Q), so earlier versions always get
        // false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }

        // In multi-window mode this is always false.
        if (ScreenUtils.isActivityInMultiWindow(context)) {
            return false;
        }

        try {
            // Mode 2 is gestural. The read defaults to 0, so it returns here whenever it doesn't
            // throw, and the resource fallback runs only after an exception.
            int value = Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0);
            return (value == 2);
        } catch (Exception ignored) {
        }

        try {
            Resources resources = LemmyApplication.getAppContext().getResources();
            final String name = "config_navBarInteractionMode";
            final int resourceId = resources.getIdentifier(name, "integer", "android");
            // getIdentifier returns 0 when the resource is missing.
            if (resourceId > 0) {
                int value = resources.getInteger(resourceId);
                return (value == 2);
            }
        } catch (Exception ignored) {
        }

        // We can't guess correctly that the user has it on, assume off to be safe.
        return false;
    }

    /**
     * Apply padding to the bottom of a recyclerview to account for the system swipe navigation bar
     * margin spacing (android 10+).
     * Only applies if the {@link io.sellalio.lemmy_sync.ui.activities.MainActivity} is not being
     * used.
     *
     * @param context context
     * @param view    recyclerview
     */
    public static void applyNavBarPadding(Context context, RecyclerView view) {
        if (context == null) {
            return;
        }

        if (view == null) {
            return;
        }

        // MainActivity is excluded.
        if (context instanceof MainActivity) {
            // Doesn't apply to the main activity
            return;
        }

        // Only add padding on API 29+ with swipe navigation enabled
        if (!hasGestureNavigation(context)) {
            return;
        }

        // Add the navigation bar height to the bottom padding and let content draw under it
        int bottom = ScreenUtils.getNavigationBarHeight(context);
        // Adds to the existing bottom padding, so calling this twice on one view adds the inset
        // twice.
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom() + bottom);
        // Lets list items scroll into the padded area instead of being clipped at it.
        view.setClipToPadding(false);
    }
}
