package app.util2;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.R;

/**
 * Reads string resources through the application context. Id 0 (Resources.ID_NULL) stands for
 * "no text": the sentinels below all hold it, and isValid rejects it.
 */
public abstract class ResourceText {

    public static final int NONE = 0;
    public static final int EMPTY = NONE;
    public static final int NO_HINT = NONE;
    public static final int NO_RESOURCE = NONE;
    public static final int noResource = NONE;
    public static final int none = NONE;

    public static int successMessage = R.string.successMessage;
    public static int defaultMessage = R.string.defaultMessage;
    public static int messageDeleted = R.string.messageDeleted;
    public static int paint_selection_title = R.string.paint_selection_title;
    public static int tagsTitle = R.string.tagsTitle;

    public static boolean isValid(int resId) {
        return resId != NONE;
    }

    public static boolean isValidResource(int resId) {
        return isValid(resId);
    }

    public static boolean isResourceValid(int resId) {
        return isValid(resId);
    }

    public static boolean isResourceId(int resId) {
        return isValid(resId);
    }

    public static String getString(int resId) {
        return LemmyApplication.getAppContext().getString(resId);
    }

    public static String getText(int resId) {
        return getString(resId);
    }

    public static String getFormattedString(int resId, Object... args) {
        return LemmyApplication.getAppContext().getString(resId, args);
    }

    public static String format(int resId, Object... args) {
        return getFormattedString(resId, args);
    }

    /**
     * The count picks the plural form and is also the format argument, e.g. "3 blocked".
     */
    public static String getQuantityString(int pluralsId, int count) {
        return LemmyApplication.getAppContext().getResources().getQuantityString(pluralsId, count, count);
    }
}
