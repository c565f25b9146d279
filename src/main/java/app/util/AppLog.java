/*
 * Sends log messages and exceptions to Crashlytics only in non-debug builds with the
 * analyticsFabric setting on, and otherwise writes at most a local debug line.
 */
package app.util;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util2.BuildChecks;
import app.util2.LogUtils;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public abstract class AppLog {

    /**
     * logEvent and logException both return early unless this is true.
     */
    public static boolean isAnalyticsEnabled() {
        return !BuildChecks.isDebug() && SettingsSingleton.getSettings().analyticsFabric;
    }

    /**
     * Crash reports are off when the user turned the analyticsFabric setting off.
     */
    public static boolean isCrashReportingDisabled() {
        return !SettingsSingleton.getSettings().analyticsFabric;
    }

    /**
     * Only txc is sent to Crashlytics, and an empty or null txc is replaced by a fixed
     * placeholder. eventId is not read, and msg appears only in the local skip message.
     */
    public static void logEvent(int eventId, String msg, String txc) {
        if (!isAnalyticsEnabled()) return;
        if (TextUtils.isEmpty(txc)) txc = "Empty message provided";
        if (SettingsSingleton.getSettings().analyticsFabric) {
            LogUtils.logDebug("Logging crashlytics event");
            FirebaseCrashlytics.getInstance().log(txc);
        } else {
            LogUtils.logDebug("Skipping logging crashlytics event: " + msg + " - " + txc);
        }
    }

    /**
     * Records the exception as a non-fatal Crashlytics report once the analytics checks pass.
     */
    public static void logException(Exception ex) {
        if (!isAnalyticsEnabled()) return;
        if (BuildChecks.isDebug()) return;
        if (SettingsSingleton.getSettings().analyticsFabric) {
            LogUtils.logDebug("Logging crashlytics exception!");
            FirebaseCrashlytics.getInstance().recordException(ex);
        } else {
            LogUtils.logDebug("Skipping logging crashlytics exception!");
        }
    }
}
