/*
 * Logging facade: exceptions go to AppLog.logException, while the info and debug methods have
 * empty bodies, so their messages are dropped. The untagged variants use the tag "lemmy_sync".
 */
package app.util2;

import app.util.AppLog;

public abstract class LogUtils {
    public static void logException(Exception e) {
        logExceptionIf(e, true);
    }

    /**
     * Forwards only when doIt is true; logException always passes true.
     */
    public static void logExceptionIf(Exception e, boolean doIt) {
        if (doIt) {
            AppLog.logException(e);
        }
    }

    public static void logInfo(String message) {
        logInfoTagged("lemmy_sync", message);
    }

    public static void logInfoTagged(String key, String message) {
        // logging disabled
    }

    public static void logDebug(String message) {
        logDebugTagged("lemmy_sync", message);
    }

    public static void logDebugTagged(String key, String message) {
        // logging disabled
    }
}
