package browser;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Finds the browser to bind Custom Tabs to: the default browser when it offers the Custom Tabs
 * service, else null.
 */
public abstract class CustomTabsPackageResolver {

    public static String resolvePackage(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
