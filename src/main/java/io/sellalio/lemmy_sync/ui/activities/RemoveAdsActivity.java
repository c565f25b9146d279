/*
 * Runs a one-item billing purchase for the remove-ads product and then returns to the main screen.
 * onCreate reads the product id from IapHelper and starts a billing connection. Once setup
 * succeeds, queryProduct fetches that SKU's details and handleProductDetails launches the purchase
 * flow for the matching entry. The client then reports the result to onPurchasesUpdated, which
 * acknowledges new matching purchases and marks or resets IapHelper depending on the reply. The
 * client field is shared by these steps and goes back to null on disconnect or destroy.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import app.dialog.PreferencesOptionDialog;

import app.util.ActivityNavigator;

import iap.IapHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ThemeAttrIds;
import app.image.ViewIds;

import app.summary.SheetLauncher;

import app.ui.common.ToastUtils;

import app.util2.LogUtils;

/**
 * Handles the in-app purchase that removes ads.
 */
public class RemoveAdsActivity extends BaseMaterialActivity implements PurchasesUpdatedListener {

    /**
     * Null until setupBillingClient runs and again after a service disconnect or onDestroy, which
     * is why queryProduct checks it first.
     */
    private BillingClient billingClient;
    /**
     * The remove-ads SKU, set in onCreate before billing starts and compared case-insensitively
     * with query results and purchases.
     */
    String productId;

    private void onCancelClick(View v) {
        ToastUtils.showToast(ResourceIdsOne.cancelledMsg);
        finish();
    }

    private void finishWithMessage(int messageId) {
        ToastUtils.showToast(messageId);
        finish();
    }

    private void handleProductDetails(BillingResult billingResult, List productDetailsList) {
        int response = billingResult.getResponseCode();

        // Code 0 is the billing library's OK code. The first entry whose SKU equals productId,
        // ignoring case, launches the purchase flow and returns. If nothing matches, for example
        // when the list is empty, the billing error is shown and the activity finishes.
        if (response == 0) {
            LogUtils.logDebugTagged("iap_helper", "Details: " + productDetailsList);

            for (Object details : productDetailsList) {
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails((SkuDetails) details)
                        .build();

                LogUtils.logDebugTagged("iap_helper", "SKU: " + ((SkuDetails) details).getSku());
                if (StringUtils.equalsIgnoreCase(((SkuDetails) details).getSku(), productId)) {
                    billingClient.launchBillingFlow(getHostActivity(), params);
                    return;
                }
            }

            LogUtils.logInfo("SKU not found");
            ToastUtils.showToast(ResourceIdsOne.billingErrorMsg);
            finish();
        } else {
            LogUtils.logInfo("Could not remove ads: " + billingResult.getResponseCode());
            ToastUtils.showToast(ResourceIdsOne.billingErrorMsg);
            finish();
        }
    }

    private void queryProduct() {
        // The client is null if the service disconnected first; then only a toast is shown and the
        // activity is not finished.
        if (this.billingClient == null) {
            LogUtils.logInfo("Missing client");
            ToastUtils.showToast(ResourceIdsOne.billingErrorMsg);
            return;
        }

        ArrayList skuList = new ArrayList();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Exactly one SKU is queried, as a one-time in-app product; the answer arrives
        // asynchronously in handleProductDetails.
        params.setSkusList(skuList).setType("inapp");

        billingClient.querySkuDetailsAsync(
                params.build(), (billingResult, skuDetailsList) -> {
                    handleProductDetails(billingResult, skuDetailsList);
                });
    }

    @Override public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Non-OK results: 1, the library's user-cancelled code, finishes with the cancelled
        // message; 7 opens PreferencesOptionDialog and leaves the activity open; any other code
        // finishes with the billing error.
        if (billingResult.getResponseCode() != 0) {
            LogUtils.logDebugTagged("iap_helper", "Purchase result was not OK: " +
                    billingResult.getResponseCode() + " - " + billingResult.getDebugMessage());
            if (1 == billingResult.getResponseCode()) {
                finishWithMessage(ResourceIdsOne.cancelledMsg);
            } else if (billingResult.getResponseCode() == 7) {
                // Item already bought
                SheetLauncher.showWithoutArgs(PreferencesOptionDialog.class, getSupportFragmentManager());
            } else {
                LogUtils.logInfo("Could not remove ads: " + billingResult.getResponseCode());
                finishWithMessage(ResourceIdsOne.billingErrorMsg);
            }
        } else {
            LogUtils.logDebugTagged("iap_helper", "Purchase was OK");
            for (Object p : purchases) {
                // Each purchase is matched by its first SKU, ignoring case. A purchase for a
                // different product shows the failure toast and starts the main activity, and the
                // loop moves on to the next purchase.
                if (!StringUtils.equalsIgnoreCase(productId, (CharSequence) ((Purchase) p).getSkus().get(0))) {
                    LogUtils.logInfo("Did not recognise purhcase SKU");
                    ToastUtils.showToast(ResourceIdsOne.purchaseFailedMsg);
                    ActivityNavigator.startMainActivity(getHostActivity());
                    continue;
                }
                LogUtils.logDebugTagged("iap_helper", "Purchase: " + ((Purchase) p).getSkus().get(0) + " "
                        + ((Purchase) p).isAcknowledged());

                // An acknowledged purchase gets no further handling here. Others are acknowledged
                // with their token: an OK reply records the purchase through IapHelper, any other
                // reply resets IapHelper's purchases, and both then toast and start the main
                // activity.
                if (!((Purchase) p).isAcknowledged()) {
			AcknowledgePurchaseParams acknowledgePurchaseParams =
			      AcknowledgePurchaseParams.newBuilder()
			              .setPurchaseToken(((Purchase) p).getPurchaseToken())
			              .build();
			billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        if (billingResult.getResponseCode() == 0) {
                                                LogUtils.logDebugTagged("iap_helper", "Acknowledged!");
                                                // The toast and navigation are posted to the decor
                                                // view so they run on the UI thread, as in the
                                                // failure branch below.
                                                IapHelper.markRemoveAdsPurchased();

                                                // Show success toast and navigate away
                                                getWindow().getDecorView().post(new Runnable() {
                                                    @Override public void run() {
                                                        ToastUtils.showToast(ResourceIdsOne.purchaseSuccessMsg);
                                                        ActivityNavigator.startMainActivity(getHostActivity());
                                                    }
                                                });
                                        } else {
                                                LogUtils.logDebugTagged("iap_helper", "Failed to acknowledge!");
                                                IapHelper.resetPurchases();

                                                // Show rejected toast and navigate away
                                                getWindow().getDecorView().post(new Runnable() {
                                                    @Override public void run() {
                                                        ToastUtils.showToast(ResourceIdsOne.purchaseFailedMsg);
                                                        ActivityNavigator.startMainActivity(getHostActivity());
                                                    }
                                                });
                                        }
                                }
                        });
		}
            }
        }
    }

    private void setupBillingClient() {
        // The activity is the purchases listener, so results of launchBillingFlow come back to
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(getContextSelf()).enablePendingPurchases().setListener(RemoveAdsActivity.this).build();

        this.billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override public void onBillingSetupFinished(BillingResult billingResult) {
                        LogUtils.logDebugTagged("iap_helper", "Setup finished");

                        if (billingResult.getResponseCode() == 0) {
                            LogUtils.logDebugTagged("iap_helper", "Billing setup successfully");
                            queryProduct();
                        } else {
                            LogUtils.logInfo("Missing client");
                            ToastUtils.showToast(ResourceIdsOne.billingErrorMsg);
                            finish();
                        }
                    }

                    @Override public void onBillingServiceDisconnected() {
                        // The client is not reconnected; a later queryProduct only shows the
                        // billing error, and onDestroy skips endConnection.
                        billingClient = null;
                    }
                });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
        activity.overridePendingTransition(ThemeAttrIds.themeLandMaterialR20, ThemeAttrIds.themeLandMaterialR21);
    }

    @Override public void finish() {
        // Every finish() call, including those from billing callbacks, gets the same transition
        // pair that start applies.
        super.finish();
        overridePendingTransition(ThemeAttrIds.themeLandMaterialR20, ThemeAttrIds.themeLandMaterialR21);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIdsM.activityRemoveAds);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        findViewById(ViewIds.cancelButton).setOnClickListener(this::onCancelClick);

        // productId must be set before setupBillingClient, because a successful setup goes
        // straight on to query it.
        this.productId = IapHelper.getRemoveAdsSku();
        setupBillingClient();
    }

    @Override public void onDestroy() {
        // endConnection runs only while a client exists.
        if (this.billingClient != null) {
            this.billingClient.endConnection();
        }

        this.billingClient = null;
        super.onDestroy();
    }
}
