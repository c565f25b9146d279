/*
 * Combines the tablet/foldable setting with the current window size class. Both layout checks
 * return false when the setting is off, whatever the window size. For a given size class, at most
 * one of the two can be true.
 */
package app.ui.common;

import app.util.ScreenUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public abstract class TabletLayoutHelper {

    public static boolean isCompactLayout() {
        return isTabletModeFoldable() && ScreenUtils.getWindowSizeClass() == ScreenUtils.WindowSizeClass.COMPACT;
    }

    // Use this to determine if we are in tablet layout at all
    public static boolean isTabletModeFoldable() {
        return SettingsSingleton.getSettings().tabletModeFoldable;
    }

    public static boolean isMediumOrExpandedLayout() {
        return isTabletModeFoldable() && (ScreenUtils.getWindowSizeClass() == ScreenUtils.WindowSizeClass.MEDIUM
            || ScreenUtils.getWindowSizeClass() == ScreenUtils.WindowSizeClass.EXPANDED);
    }

}
