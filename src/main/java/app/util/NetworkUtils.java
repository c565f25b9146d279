/*
 * Answers connectivity questions through the system ConnectivityManager, returning false instead
 * of throwing when the manager or network info is unavailable.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;

import io.sellalio.lemmy_sync.LemmyApplication;

public abstract class NetworkUtils {

    static ConnectivityManager connectivityManager;

    /**
     * Returns the field when it is set; otherwise it looks the service up from the application
     * context on each call without storing it.
     */
    static final ConnectivityManager getConnectivityManager() {
        if (connectivityManager != null) return connectivityManager;
        return (ConnectivityManager) LemmyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static final boolean isWifiConnectedOrConnecting() {
        try {
            // getNetworkInfo returns null when the device has no network of that type, and the
            // catch turns the resulting exception into false.
            return getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isMobileConnected() {
        try {
            return getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWifiConnected() {
        try {
            return getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager m = getConnectivityManager();
            // getActiveNetworkInfo is null with no default network, which gives false before
            // isConnected is reached.
            if (m.getActiveNetworkInfo() == null) return false;
            return m.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The context is only null-checked; the lookup itself uses the application context.
     */
    public static boolean isConnectedToNetwork(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager manager = getConnectivityManager();
            if (manager.getActiveNetworkInfo() == null) return false;
            return manager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
