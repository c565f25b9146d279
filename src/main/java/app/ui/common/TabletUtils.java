/*
 * Answers layout questions from settings and resource booleans. Tablet mode is active when its
 * setting is on, except on a foldable in a compact layout. Dual pane needs active tablet mode plus
 * the dual-pane setting for the current orientation.
 */
package app.ui.common;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.image.ColorResIds;

public abstract class TabletUtils {
    public static boolean isDualPaneEnabled() {
        if (TabletUtils.isTabletModeActive() && TabletUtils.isLandscapeTablet()
                && SettingsSingleton.getSettings().tabletDualPaneLandscape) {
            return true;
        } else if (TabletUtils.isTabletModeActive() && !TabletUtils.isLandscapeTablet()
                && SettingsSingleton.getSettings().tabletDualPanePortrait) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads boolean resources through the application context, so the value follows the resource
     * qualifiers of the current configuration.
     */
    public static boolean isLandscapeTablet() {
        return LemmyApplication.getAppContext().getResources().getBoolean(ColorResIds.is_landscape);
    }

    public static boolean isTabletDevice() {
        return LemmyApplication.getAppContext().getResources().getBoolean(ColorResIds.is_tablet);
    }

    public static boolean isTabletModeActive() {
        boolean tabletSetting = SettingsSingleton.getSettings().tabletMode;

        if (tabletSetting) {
            if (TabletLayoutHelper.isTabletModeFoldable()
                    && TabletLayoutHelper.isCompactLayout()) {
                return false;
            }
        }

        return tabletSetting;
    }

    /**
     * Returns the raw setting without the foldable check that isTabletModeActive applies.
     */
    public static boolean isTabletModeSetting() {
        return SettingsSingleton.getSettings().tabletMode;
    }
}
