/*
 * Restores a user's earlier Google Play purchases by collecting their purchase tokens and sending
 * them, with the device's Firebase instance token, to a Firebase callable function. Control passes
 * through a chain of async callbacks. onViewReady requests the instance token, and onSuccess
 * connects the BillingClient. Setup success queries active in-app purchases, then in-app purchase
 * history, then subscriptions, and only the last step calls restoreSubscriptions. The token fields
 * are shared state filled in across these steps, so each query adds to what earlier ones found. A
 * failure at any step goes through reportError, which shows a toast, posts a refresh event and
 * closes the sheet.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.image.ResourceIdsOne;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;

import billing.UltraSubscriptions;

import events.SubscriptionRefreshEvent;
import events.UltraRestoreFailedEvent;
import events.UltraStatusChangedEvent;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

import app.ui.sheet.ProgressSheetFragment;
import com.squareup.otto.Subscribe;

public class BillingFragment extends ProgressSheetFragment implements PurchasesUpdatedListener, OnSuccessListener<InstanceIdResult>, OnFailureListener {

    private BillingClient billingClient;
    /**
     * Each token field holds the latest purchase token found for its product, and null or empty
     * means none was found. fcmToken is set before the billing client exists and is sent with the
     * restore call.
     */
    private String monthlyToken, yearlyToken, lifetimeToken, backerToken, fcmToken;

    @Override
    public void onFailure(@NonNull Exception e) {
        // Without an instance token no restore request can be built, so the flow ends here with an
        // error.
        reportError(ResourceIdsOne.instanceIdFailedMessage);
    }

    @Override
    public void onSuccess(final InstanceIdResult result) {
        // The token is stored before the client is built, so fcmToken is already set whenever the
        // query chain reaches restoreSubscriptions.
        fcmToken = result.getToken();
        LogUtils.logDebugTagged("iap_helper", "FCM token received");

        billingClient = BillingClient.newBuilder(getActivity())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LogUtils.logDebugTagged("iap_helper", "Setup finished");
                // Response code 0 is BillingResponseCode.OK. Any other code ends the flow with the
                // setup-failed message.
                if (billingResult.getResponseCode() != 0) {
                    reportError(ResourceIdsOne.billingSetupFailedMessage);
                    return;
                }
                // onDestroy sets billingClient to null, so a setup result that arrives after that stops
                // here.
                if (BillingFragment.this.billingClient == null) {
                    return;
                }

                LogUtils.logDebugTagged("iap_helper", "Google Play Services loaded, querying inventory.");
                // Starts the three-query chain. Each callback triggers the next query only when
                // its own query succeeded.
                queryAllPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Subscribe
    public void onUltraRestoreFailed(final UltraRestoreFailedEvent event) {
        // Shows the failure toast at once, then refreshes and closes the sheet without the 200 ms
        // delay that reportError uses.
        ToastUtils.showToast(ResourceIdsOne.ultraRestoreFailedMessage);
        reportBillingRefresh();
    }

    @Subscribe
    public void onUltraStatusChanged(final UltraStatusChangedEvent event) {
        try {
            // If getView() returns null, the resulting exception is only logged and no refresh is
            // posted.
            getView().post(new Runnable() {
                @Override
                public void run() {
                    reportBillingRefresh();
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // The client is released and cleared before super.onDestroy(), so later callbacks see null.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewReady() {
        // This fragment is both listeners, so the result lands in onSuccess, which starts billing,
        // or in onFailure, which reports an error.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this).addOnFailureListener(this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        // Purchases made while the sheet is open are only logged here. The restore reads purchases
        // through the queries instead.
        LogUtils.logDebugTagged("iap_helper", "Purchases updated: " + list);
    }

    /**
     * Runs last in the chain, after active in-app purchases and purchase history have filled
     * whatever tokens they could.
     */
    private void onSubscriptionsQueried(BillingResult billingResult, List<Purchase> queriedPurchases) {
        if (billingResult.getResponseCode() == 0) {
            LogUtils.logDebugTagged("iap_helper", "\tAsync subscription query was a success...");
            storePurchaseTokens(queriedPurchases);
            // Example: if only a lifetime token was found in history, this check fails and the
            // restore goes ahead. If none of the four tokens is set, the no-purchases error is
            // shown instead.
            if (!StringUtils.isNotEmpty(monthlyToken) &&
                    !StringUtils.isNotEmpty(yearlyToken) &&
                    !StringUtils.isNotEmpty(lifetimeToken) &&
                    !StringUtils.isNotEmpty(backerToken)) {
                reportError(ResourceIdsOne.noPurchasesFoundMessage);
                return;
            }
            restoreSubscriptions();
        } else {
            LogUtils.logDebugTagged("iap_helper", "Async query failed");
            reportError(ResourceIdsOne.purchaseQueryFailedMessage);
        }
    }

    private void onInAppPurchasesQueried(BillingResult billingResult, List<PurchaseHistoryRecord> queriedPurchases) {
        if (billingResult.getResponseCode() == 0) {
            LogUtils.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");

            // Only lifetime purchases are taken from history, matched on the record's first SKU. A
            // history record overwrites a lifetime token already found among active purchases, and
            // monthly or yearly history records are ignored.
            for (PurchaseHistoryRecord purchase : queriedPurchases) {
                String purchasedAppSku = purchase.getSkus().get(0);
                String purchaseToken = purchase.getPurchaseToken();
                if (StringUtils.equalsIgnoreCase(UltraSubscriptions.lifetimeSku(), purchasedAppSku)) {
                    lifetimeToken = purchaseToken;
                    LogUtils.logDebugTagged("iap_helper", "\t\tFound history lifetime purchase token");
                }
            }

            // Subscriptions are queried only after the history query succeeds, so a failure here
            // stops the chain before any restore.
            querySubscriptions();
        } else {
            LogUtils.logDebugTagged("iap_helper", "Async query failed");
            reportError(ResourceIdsOne.purchaseQueryFailedMessage);
        }
    }

    private void onPurchasesQueried(BillingResult billingResult, List<Purchase> queriedPurchases) {
        if (billingResult.getResponseCode() == 0) {
            LogUtils.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");
            storePurchaseTokens(queriedPurchases);
            // Active purchases come first, and their tokens are stored before the history query
            // can overwrite the lifetime one.
            queryInAppPurchases();
        } else {
            LogUtils.logDebugTagged("iap_helper", "Async query failed");
            reportError(ResourceIdsOne.purchaseQueryFailedMessage);
        }
    }

    private void queryInAppPurchases() {
        LogUtils.logDebugTagged("iap_helper", "Querying purchases async...");
        // Purchase history is queried separately from active purchases, and its callback keeps
        // only lifetime tokens.
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType("inapp")
                        .build(),
                this::onInAppPurchasesQueried
        );
    }

    /**
     * Reached from the delayed post in reportError, so it runs on the main thread through the
     * view.
     */
    private void showBillingErrorAndRefresh(int messageId) {
        ToastUtils.showToast(messageId);
        reportBillingRefresh();
    }

    /**
     * Tells the Ultra settings screen to reload the subscription state, then closes this sheet.
     */
    private void reportBillingRefresh() {
        DefaultInstanceHolder.getInstance().post(new SubscriptionRefreshEvent());
        dismissSheet();
    }

    /**
     * Shared by the active in-app and subscription results. Each purchase's first SKU is compared
     * case-insensitively with the yearly, monthly and lifetime SKUs, and other SKUs are ignored.
     * When several purchases share a SKU, the last one in the list wins.
     */
    private void storePurchaseTokens(List<Purchase> queriedPurchases) {
        for (Purchase purchase : queriedPurchases) {
            String purchasedAppSku = purchase.getSkus().get(0);
            String purchaseToken = purchase.getPurchaseToken();

            if (StringUtils.equalsIgnoreCase(UltraSubscriptions.yearlySku(), purchasedAppSku)) {
                yearlyToken = purchaseToken;
                LogUtils.logDebugTagged("iap_helper", "\t\tFound yearly purchase token");
            } else if (StringUtils.equalsIgnoreCase(UltraSubscriptions.monthlySku(), purchasedAppSku)) {
                monthlyToken = purchaseToken;
                LogUtils.logDebugTagged("iap_helper", "\t\tFound monthly purchase token");
            }
            else if (StringUtils.equalsIgnoreCase(UltraSubscriptions.lifetimeSku(), purchasedAppSku)) {
                lifetimeToken = purchaseToken;
                LogUtils.logDebugTagged("iap_helper", "\t\tFound lifetime purchase token");
            }
        }
    }

    private void restoreSubscriptions() {
        // A query result that arrives after the fragment detached is dropped, so no callable is
        // invoked for a sheet that is gone.
        if (!isAttached()) {
            return;
        }
        LogUtils.logDebugTagged("iap_helper", "Authenticating subscriptions...");

        // Token keys are added only when non-empty, so the function receives just the products
        // that were found. fcm_id is always present.
        Map<String, String> subDetails = new HashMap<>();
        subDetails.put("package_name", "io.sellalio.lemmy_sync");
        subDetails.put("fcm_id", fcmToken);
        if (StringUtils.isNotEmpty(monthlyToken)) {
            subDetails.put("monthly_purchase_token", monthlyToken);
        }
        if (StringUtils.isNotEmpty(yearlyToken)) {
            subDetails.put("yearly_purchase_token", yearlyToken);
        }
        if (StringUtils.isNotEmpty(lifetimeToken)) {
            subDetails.put("lifetime_purchase_token", lifetimeToken);
        }
        if (StringUtils.isNotEmpty(backerToken)) {
            subDetails.put("backer_purchase_token", backerToken);
        }
        // Ends the query chain. No listener is attached to the returned task in this method.
        FirebaseFunctions.getInstance().getHttpsCallable("restoreSubscriptionsCallable").call(subDetails);
    }

    private void queryAllPurchases() {
        LogUtils.logDebugTagged("iap_helper", "Querying purchases async...");
        // The first query of the chain. Its callback stores tokens and then requests purchase
        // history.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp")
                        .build(),
                this::onPurchasesQueried
        );
    }

    private void querySubscriptions() {
        LogUtils.logDebugTagged("iap_helper", "Querying subscriptions async...");

        // Subscription results go through the same token-storing code as active in-app purchases.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("subs")
                        .build(),
                this::onSubscriptionsQueried
        );
    }

    protected void reportError(@StringRes final int errorId) {
        // Logging comes first, so the error is recorded even when no view is left to show it.
        LogUtils.logDebugTagged("iap_helper", "Error: " + getString(errorId));
        if (getView() != null) {
            // The error is shown 200 ms later and dropped entirely when getView() returns null.
            getView().postDelayed(() -> showBillingErrorAndRefresh(errorId), 200);
        }
    }
}
