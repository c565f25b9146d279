package datasaver;

import app.util.NetworkUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public abstract class DataSavingUtils {

    // True if aggressive data saving mode is selected in settings
    public static boolean isAggressiveDataSaving() {
        // Only mode 4 counts as aggressive. Mode 1 always saves data but is not aggressive.
        return SettingsSingleton.getSettings().dataSavingMode == 4;
    }

    // This checks settings and connection to be sure data saving mode is on
    public static boolean isDataSavingActive() {
        // Modes are checked in order from 0 to 4. Any other value matches no branch and ends as
        // false.
        int dataSavingMode = SettingsSingleton.getSettings().dataSavingMode;
        boolean onMobileConnection = NetworkUtils.isMobileConnected();
        boolean onWifiConnection = NetworkUtils.isWifiConnected();

        // Never save data
        if (0 == dataSavingMode) {
            return false;
        }

        // Always save data
        if (1 == dataSavingMode) {
            return true;
        }

        // Save data when on non-metered connection
        if (!onMobileConnection && onWifiConnection && 2 == dataSavingMode) {
            return true;
        }

        // Save data when on mobile
        if (onMobileConnection && 3 == dataSavingMode) {
            return true;
        }

        // Save data always when in aggressive mode
        return 4 == dataSavingMode;
    }
}
