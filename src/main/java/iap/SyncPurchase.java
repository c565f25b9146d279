/*
 * Holds one purchase (sku, token, acknowledgement and authentication flags) and maps its sku to
 * the handler class, display name and icon shown for it. Sku lookups ignore case and fall back to
 * a generic result for any sku they don't recognise. Equality and hashing use only the sku, so two
 * purchases of the same sku with different tokens are equal.
 */
package iap;

import app.cards.GifCardFirst;
import app.cards.GifCardThird;

import app.image.ResourceIds;

import java.util.Objects;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

public class SyncPurchase {
    String sku;
    String purchaseToken;
    boolean acknowledged;
    /**
     * Not set by the constructor; it stays false until setAuthenticated is called.
     */
    boolean authenticated;

    public SyncPurchase(String sku, String purchaseToken, boolean isAcknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.acknowledged = isAcknowledged;

        LogUtils.logDebugTagged("iap_helper", "Created new purchase: sku='" + sku + "'");
    }

    public Class getHandlerClass() {
        // Only the remove-ads sku gets GifCardFirst; every other sku, including the theme skus and
        // a null sku, gets GifCardThird.
        if (StringUtils.equalsIgnoreCase(IapHelper.getRemoveAdsSku(), sku)) {
            return GifCardFirst.class;
        } else {
            return GifCardThird.class;
        }
    }

    public String getDisplayName() {
        if (StringUtils.equalsIgnoreCase("theme_bacon", sku)) {
            return "Bacon theme";
        } else if (StringUtils.equalsIgnoreCase("theme_pizza", sku)) {
            return "Pizza theme";
        } else if (StringUtils.equalsIgnoreCase(IapHelper.getRemoveAdsSku(), sku)) {
            return "Ads removed";
        } else {
            // Unknown skus are shown by their raw id, e.g. "theme_x" becomes "theme_x (unknown)".
            return sku + " (unknown)";
        }
    }

    public int getIconRes() {
        if (StringUtils.equalsIgnoreCase("theme_bacon", sku)) {
            return ResourceIds.iconThemeBacon;
        } else if (StringUtils.equalsIgnoreCase("theme_pizza", sku)) {
            return ResourceIds.iconThemePizza;
        } else if (StringUtils.equalsIgnoreCase(IapHelper.getRemoveAdsSku(), sku)) {
            return ResourceIds.iconRemoveAds;
        } else {
            return ResourceIds.iconDefaultPurchase;
        }
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public void setAuthenticated(boolean isAuthenticated) {
        this.authenticated = isAuthenticated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SyncPurchase that = (SyncPurchase) o;
        // Compared exactly here, so "Theme_Bacon" and "theme_bacon" are unequal even though the
        // lookups above treat them alike.
        return Objects.equals(sku, that.sku);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sku);
    }

    @Override
    public String toString() {
        return "SyncPurchase{" +
                "sku='" + sku + '\'' +
                ", authenticated='" + authenticated + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                '}';
    }
}
