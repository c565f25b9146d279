package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.image.ResourceIdsOne;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k3.j_2;
import k3.k_2;
import k3.l_2;

import app.ui.common.ToastUtils;

import billing.UltraSubscriptions;

import events.UltraRestoreFailedEvent;
import events.UltraStatusChangedEvent;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

import app.ui.sheet.ProgressSheetFragment;

/**
 * Restore flow: instance id, then billing setup, then three purchase queries in a fixed order,
 * then the restore call. Any failure stops the chain with reportError.
 */
public class BillingFragment extends ProgressSheetFragment implements j_2, OnSuccessListener<InstanceIdResult>, OnFailureListener {

    private BillingClient billingClient;
    private String monthlyToken, yearlyToken, lifetimeToken, backerToken, fcmToken;

    @Override
    public void o0(@NonNull Exception e) {
        reportError(ResourceIdsOne.instanceIdFailedMessage);
    }

    @Override
    public void onSuccess(final InstanceIdResult result) {
        fcmToken = result.a();
        LogUtils.logDebugTagged("iap_helper", "FCM token received");

        // Built only after the FCM token arrives, because restoreSubscriptions sends fcmToken to
        // the server.
        billingClient = BillingClient.newBuilder(v0())
                .b()
                .c(this)
                .a();

        billingClient.h(new k3.d_2() {
            @Override
            public void a(BillingResult billingResult) {
                LogUtils.logDebugTagged("iap_helper", "Setup finished");
                // A non-zero result code counts as failure and ends the flow before any query.
                if (billingResult.b() != 0) {
                    reportError(ResourceIdsOne.billingSetupFailedMessage);
                    return;
                }
                // O1 sets billingClient to null, so a setup result that arrives after that stops
                // here.
                if (BillingFragment.this.billingClient == null) {
                    return;
                }

                LogUtils.logDebugTagged("iap_helper", "Google Play Services loaded, querying inventory.");
                queryAllPurchases();
            }

            @Override
            public void b() {
            }
        });
    }

    @g8.h_2
    public void onUltraRestoreFailed(final UltraRestoreFailedEvent event) {
        ToastUtils.showToast(ResourceIdsOne.ultraRestoreFailedMessage);
        reportBillingRefresh();
    }

    @g8.h_2
    public void onUltraStatusChanged(final UltraStatusChangedEvent event) {
        try {
            // If k1() returns null, the resulting exception is only logged and no refresh is
            // posted.
            k1().post(new Runnable() {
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
    public void O1() {
        // The client is released and cleared before super.O1, so later callbacks see null.
        if (billingClient != null) {
            billingClient.b();
            billingClient = null;
        }
        super.O1();
    }

    @Override
    public void onViewReady() {
        FirebaseInstanceId.i().j().f(this).d(this);
    }

    @Override
    public void W(BillingResult billingResult, List list) {
        LogUtils.logDebugTagged("iap_helper", "Purchases updated: " + list);
    }

    private void onSubscriptionsQueried(BillingResult billingResult, List<k3.f_2> queriedPurchases) {
        if (billingResult.b() == 0) {
            LogUtils.logDebugTagged("iap_helper", "\tAsync subscription query was a success...");
            storePurchaseTokens(queriedPurchases);
            // Tokens gathered by all three queries count here. Both null and "" count as missing,
            // and the restore is skipped only when all four are missing.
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

    private void onInAppPurchasesQueried(BillingResult billingResult, List<k3.g_2> queriedPurchases) {
        if (billingResult.b() == 0) {
            LogUtils.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");

            // Only the lifetime SKU is taken from this query. A match overwrites any lifetime
            // token found earlier.
            for (k3.g_2 purchase : queriedPurchases) {
                String purchasedAppSku = purchase.d().get(0);
                String purchaseToken = purchase.b();
                if (StringUtils.equalsIgnoreCase(UltraSubscriptions.lifetimeSku(), purchasedAppSku)) {
                    lifetimeToken = purchaseToken;
                    LogUtils.logDebugTagged("iap_helper", "\t\tFound history lifetime purchase token");
                }
            }

            // The subscription query runs last, so its tokens are stored after those from the
            // in-app queries.
            querySubscriptions();
        } else {
            LogUtils.logDebugTagged("iap_helper", "Async query failed");
            reportError(ResourceIdsOne.purchaseQueryFailedMessage);
        }
    }

    private void onPurchasesQueried(BillingResult billingResult, List<k3.f_2> queriedPurchases) {
        if (billingResult.b() == 0) {
            LogUtils.logDebugTagged("iap_helper", "\tAsync purchase query was a success...");
            // Tokens are stored before the next query so that results build up across the chain.
            storePurchaseTokens(queriedPurchases);
            queryInAppPurchases();
        } else {
            LogUtils.logDebugTagged("iap_helper", "Async query failed");
            reportError(ResourceIdsOne.purchaseQueryFailedMessage);
        }
    }

    private void queryInAppPurchases() {
        LogUtils.logDebugTagged("iap_helper", "Querying purchases async...");
        billingClient.e(
                k_2.a().b("inapp")
                        .a(),
                this::onInAppPurchasesQueried
        );
    }

    private void showBillingErrorAndRefresh(int messageId) {
        ToastUtils.showToast(messageId);
        reportBillingRefresh();
    }

    private void storePurchaseTokens(List<k3.f_2> queriedPurchases) {
        for (k3.f_2 purchase : queriedPurchases) {
            // Only the first SKU of each purchase is matched, ignoring case. A later purchase with
            // the same SKU overwrites the earlier token.
            String purchasedAppSku = purchase.g().get(0);
            String purchaseToken = purchase.e();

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
        if (!a4()) {
            return;
        }
        LogUtils.logDebugTagged("iap_helper", "Authenticating subscriptions...");

        // package_name and fcm_id are always sent; each token is added only when it is non-empty.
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
        // No listener is attached, so this method handles neither success nor failure of the call.
        FirebaseFunctions.l().k("restoreSubscriptionsCallable").a(subDetails);
    }

    private void queryAllPurchases() {
        LogUtils.logDebugTagged("iap_helper", "Querying purchases async...");
        billingClient.f(
                l_2.a().b("inapp")
                        .a(),
                this::onPurchasesQueried
        );
    }

    private void querySubscriptions() {
        LogUtils.logDebugTagged("iap_helper", "Querying subscriptions async...");

        billingClient.f(
                l_2.a().b("subs")
                        .a(),
                this::onSubscriptionsQueried
        );
    }

    protected void reportError(@StringRes final int errorId) {
        LogUtils.logDebugTagged("iap_helper", "Error: " + f1(errorId));
        if (k1() != null) {
            // The error is shown 200 ms later and dropped entirely when k1() returns null.
            k1().postDelayed(() -> showBillingErrorAndRefresh(errorId), 200);
        }
    }
}
