/*
 * Reports Custom Tabs as usable when CustomTabsPackageResolver finds a non-empty package name for
 * the application context.
 */
package app.util;

import io.sellalio.lemmy_sync.LemmyApplication;
import browser.CustomTabsPackageResolver;
import app.util2.StringChecks2;

public abstract class CustomTabsSupport {

    public static boolean isNotBlocked() {
        return !StringChecks2.isEmpty(CustomTabsPackageResolver.resolvePackage(LemmyApplication.getAppContext()));
    }
}
