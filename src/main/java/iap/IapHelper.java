/*
 * Records on this device whether the remove-ads purchase was made, in a preferences file keyed by
 * the device id. markRemoveAdsPurchased writes the key, clearPurchases and resetPurchases remove
 * it, and canPurchaseRemoveAds allows a purchase only when the key is absent and Ultra is
 * inactive.
 */
package iap;

import android.content.Context;
import android.content.SharedPreferences;

import app.ads.SecureIds;
import app.util.SettingsHelper;

import billing.UltraSubscriptions;

public abstract class IapHelper {

    public static String getRemoveAdsSku() {
        return "remove_ads";
    }

    // We can only purchase remove ads if remove ads is not already purchased and Ultra is not active
    public static boolean canPurchaseRemoveAds(Context context) {
        // An active Ultra subscription blocks the purchase before any preference is read.
        if (UltraSubscriptions.isUltraActive()) return false;

        SharedPreferences prefs = SettingsHelper.getDefaultPreferencesFor("SyncIapHelper");
        // Only the presence of the key counts; the stored boolean is not read.
        boolean isPurchased = prefs.contains(SecureIds.getDeviceId());

        return !isPurchased;
    }

    public static void markRemoveAdsPurchased() {
        SharedPreferences prefs = SettingsHelper.getDefaultPreferencesFor("SyncIapHelper");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SecureIds.getDeviceId(), true);
        editor.apply();
    }

    public static void clearPurchases() {
        SharedPreferences prefs = SettingsHelper.getDefaultPreferencesFor("SyncIapHelper");
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SecureIds.getDeviceId());
        editor.apply();
    }

    // Reset all cached purchases
    public static void resetPurchases() {
        clearPurchases();
    }
}
