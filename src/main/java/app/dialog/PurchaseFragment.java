/*
 * Restores an in-app remove-ads purchase. onViewReady connects a billing client. After a
 * successful setup it queries active in-app purchases and then purchase history, and any record
 * with the remove-ads SKU becomes the purchase to verify. A found purchase goes to a server
 * verification request, whose success marks the purchase, posts it in a ListHolder and closes the
 * sheet. Failures go to showError, and onDestroyView ends the billing connection.
 */
package app.dialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import app.image.ResourceIdsOne;
import app.model3.ListHolder;
import app.reddit.RedditRequestHelper;
import app.support.DefaultInstanceHolder;
import app.ui.sheet.ProgressSheetFragment;
import app.util2.LogUtils;
import iap.IapHelper;
import iap.SyncPurchase;
import network.VerifyPurchaseRequest;

import org.apache.commons.lang3.StringUtils;

import app.ui.common.ToastUtils;

public class PurchaseFragment extends ProgressSheetFragment implements PurchasesUpdatedListener {

    /**
     * Last matching purchase found. A history match overwrites an active one, and null after both
     * queries means none was found.
     */
    private SyncPurchase purchase;
    private BillingClient billingClient;

    private void queryInAppPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, list) -> onPurchaseQueryResult(billingResult, list));
    }

    private void queryInAppHistory() {
        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType("inapp").build(), (billingResult, list) -> onHistoryQueryResult(billingResult, list));
    }

    private void validatePurchase() {
        // Skipped once detached, so nothing is posted or dismissed for a gone sheet.
        if (!isAttached()) {
            return;
        }

        RedditRequestHelper.addRequest(new VerifyPurchaseRequest(
                purchase.getSku(),
                purchase.getPurchaseToken(),
                new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        LogUtils.logDebugTagged("iap_helper", "Purchase validated: " + purchase.getSku());

                        // the purchase was validated successfully
                        purchase.setAuthenticated(true);
                        // Records the remove-ads purchase before the result is posted, so handlers
                        // of the ListHolder already see it.
                        IapHelper.markRemoveAdsPurchased();

                        ArrayList purchases = new ArrayList();
                        purchases.add(purchase);

                        DefaultInstanceHolder.getInstance().post(new ListHolder(purchases));
                        dismissSheet();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(ResourceIdsOne.purchaseValidationFailed);
            }
        }));
    }

    private void onPurchaseQueryResult(BillingResult billingResult, List<Purchase> list) {
        // 0 is the billing library's OK code. On any other code the list is ignored, but the
        // history query below still runs.
        if (billingResult.getResponseCode() == 0) {
            LogUtils.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");

            // The loop variable shadows the field, so the field is written through
            // PurchaseFragment.this.
            for (Purchase purchase : list) {
                // Only the first SKU of each purchase is compared.
                String sku = (String) purchase.getSkus().get(0);

                if (StringUtils.equalsAny(sku, IapHelper.getRemoveAdsSku())) {
                    LogUtils.logDebugTagged("iap_helper", "Found an async purchase: " + sku);
                    PurchaseFragment.this.purchase = new SyncPurchase(sku, purchase.getPurchaseToken(), false);
                }
            }
        }

        // Called in every case, so a purchase missing from the active query can still turn up in
        // history.
        queryInAppHistory();
    }

    private void onHistoryQueryResult(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
        if (billingResult.getResponseCode() == 0) {
            LogUtils.logDebugTagged("iap_helper", "\tAsync history purchase query was a success...");

            for (PurchaseHistoryRecord purchase : list) {
                String sku = (String) purchase.getSkus().get(0);

                if (StringUtils.equalsAny(sku, IapHelper.getRemoveAdsSku())) {
                    LogUtils.logDebugTagged("iap_helper", "Found an async purchase: " + sku);
                    PurchaseFragment.this.purchase = new SyncPurchase(sku, purchase.getPurchaseToken(), false);
                }
            }
        }

        // Example: an active match with no history match keeps the first query's purchase and goes
        // on to verification; neither query matching shows the not-found error.
        if (purchase == null) {
            showError(ResourceIdsOne.noPurchaseFound);
        } else {
            validatePurchase();
        }
    }

    private void showMessageDelayed(int resId) {
        ToastUtils.showToast(resId);
        dismissSheet();
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before onViewReady built the client.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // Only logs, since the restore flow works from the two queries instead.
        LogUtils.logDebugTagged("iap_helper", "Purchases updated: " + list);
    }

    @Override
    public void onViewReady() {
        // The billing library requires enablePendingPurchases before build.
        billingClient = BillingClient.newBuilder(getHostActivity()).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    LogUtils.logDebugTagged("iap_helper", "Google Play Services loaded, querying inventory.");
                    queryInAppPurchases();
                } else {
                    showError(ResourceIdsOne.billingUnavailable);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Resets purchases, then schedules the toast and dismissal 300 ms later on the view. If there
     * is no view, nothing is shown, and any exception is logged.
     */
    protected void showError(final int message) {
        LogUtils.logDebugTagged("iap_helper", "Error: " + getString(message));
        IapHelper.resetPurchases();

        try {
            if (getView() != null) {
                getView().postDelayed(() -> showMessageDelayed(message), 300);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }
}
