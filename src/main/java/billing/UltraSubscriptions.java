/*
 * Keeps the premium purchase state in one preferences file named "UltraHelper", under key names
 * supplied by SecureIds. storePurchase writes the SKU and the purchase token together, and the
 * getters and hasStoredPurchase read them back. Active status depends only on whether the token
 * key is present. Both storing and clearing end with UltraReceiver.broadcastChange(), and storing
 * also schedules three jobs. The two intent builders open the store's subscription pages.
 */
package billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.util.SettingsHelper;

import app.ads.SecureIds;

import io.sellalio.lemmy_sync.receiver.UltraReceiver;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabFavsJob;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabPaintsJob;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabTagsJob;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class UltraSubscriptions {
    public static String lifetimeSku() {
        return "ultra_lifetime";
    }

    /**
     * Removes only the token key and leaves the stored SKU in place, so getStoredSku and
     * isLifetime still return the old value while hasStoredPurchase becomes false.
     */
    public static void clearSubscription() {
        final SharedPreferences preferences = SettingsHelper.getDefaultPreferencesFor("UltraHelper");
        final SharedPreferences.Editor prefEditor = preferences.edit();
        prefEditor.remove(SecureIds.getPurchaseId());
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reads made after the broadcast already see the removal.
        prefEditor.apply();
        UltraReceiver.broadcastChange();
    }

    public static Intent manageSubscriptionIntent() {
        // The stored SKU is added to the URL as it is; with no SKU stored, getStoredSku returns
        // null and the URL holds the text "null".
        final String url =
            "https://play.google.com/store/account/subscriptions?sku=" + getStoredSku() + "&package=com.example.app";
        LogUtils.logDebugTagged("iap_helper", url);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static String monthlySku() {
        return "ultra_monthly";
    }

    /**
     * Returns the purchase token stored under the purchase-id key, or null when none is stored; it
     * is not a display name.
     */
    public static String getStoredProductName() {
        final SharedPreferences defPref = SettingsHelper.getDefaultPreferencesFor("UltraHelper");
        return defPref.getString(SecureIds.getPurchaseId(), null);
    }

    public static String getStoredSku() {
        final SharedPreferences defPref = SettingsHelper.getDefaultPreferencesFor("UltraHelper");
        return defPref.getString(SecureIds.getUltraSkuId(), null);
    }

    /**
     * Each branch reads preferences again and compares case-insensitively, so a stored
     * "ULTRA_YEARLY" gives the yearly label. An unknown or null SKU returns the empty string.
     */
    public static String getProductDisplayName() {
        String skuName = "";
        if ("ultra_monthly".equalsIgnoreCase(getStoredSku())) {
            skuName = "Sync Ultra Monthly";
        } else if ("ultra_yearly".equalsIgnoreCase(getStoredSku())) {
            skuName = "Sync Ultra Yearly";
        } else if ("ultra_lifetime".equalsIgnoreCase(getStoredSku())) {
            skuName = "Sync Ultra lifetime";
        }
        return skuName;
    }

    public static Intent subscriptionsIntent() {
        final String url = "https://play.google.com/store/account/subscriptions";

        LogUtils.logDebugTagged("iap_helper", url);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Only checks that the key exists; it looks at neither the SKU nor any expiry.
     */
    public static boolean isUltraActive() {
        return hasStoredPurchase();
    }

    public static String yearlySku() {
        return "ultra_yearly";
    }

    public static boolean hasStoredPurchase() {
        final SharedPreferences defPref = SettingsHelper.getDefaultPreferencesFor("UltraHelper");
        return defPref.contains(SecureIds.getPurchaseId());
    }

    public static boolean isLifetime() {
        // StringUtils.equals accepts nulls, so with no stored SKU this returns false instead of
        // throwing.
        return StringUtils.equals(getStoredSku(), lifetimeSku());
    }

    public static void storePurchase(String skuId, String purchaseToken) {
        LogUtils.logDebugTagged("iap_helper", "Purchase token received");
        final SharedPreferences defPref = SettingsHelper.getDefaultPreferencesFor("UltraHelper");
        final SharedPreferences.Editor editor = defPref.edit();
        // The SKU and the token go through the same editor and are applied together. The jobs are
        // scheduled after that, and the broadcast comes last.
        editor.putString(SecureIds.getUltraSkuId(), skuId);
        editor.putString(SecureIds.getPurchaseId(), purchaseToken);
        editor.apply();
        UltraGrabPaintsJob.schedulePaintsJob();
        UltraGrabTagsJob.scheduleTagsJob();
        UltraGrabFavsJob.scheduleFavsJob();
        UltraReceiver.broadcastChange();
    }

}
