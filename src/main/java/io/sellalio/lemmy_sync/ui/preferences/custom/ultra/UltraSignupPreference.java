/*
 * Presents the three Ultra purchase options and carries a Play Billing purchase through to the
 * server. SKU details land in monthlyDetails, yearlyDetails and lifetimeDetails, and
 * onBindViewHolder reads those fields, so prices appear only on a bind after they arrive. Tapping
 * the purchase button only opens UltraLookupFragment; the billing flow itself starts when an
 * FcmLookupIdSetEvent is received on the shared bus. onPurchasesUpdated registers a lifetime
 * purchase through the setupLifetimeCallable function and posts UltraErrorEvent on failure. Query
 * errors are kept in errorCodeValue and shown at once on the UI thread, or at the next bind.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import billing.BillingErrors;
import billing.UltraSubscriptions;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.functions.FirebaseFunctions;

import com.squareup.otto.Subscribe;

import events.FcmLookupIdSetEvent;
import events.SubscriptionRefreshEvent;
import events.UltraErrorEvent;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.ui.views.onboarding.PurchaseButton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import io.sellalio.lemmy_sync.ui.views.ultra.UltraPurchaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.summary.SheetLauncher;

import app.support.DefaultInstanceHolder;

import app.billing.BillingFragment;
import app.billing.UltraLookupFragment;

import app.util.ContextUtils;

/**
 * Purchase row for monthly, yearly and lifetime Ultra. Calls chain: startBillingSetup,
 * onBillingSetupFinished, querySubscriptions, onSubsDetailsResponse, queryInAppSkus,
 * onInAppDetailsResponse. SubscriptionRefreshEvent is posted once all three SKUs are known.
 */
public class UltraSignupPreference extends Preference implements BillingClientStateListener, PurchasesUpdatedListener {
    public UltraSignupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey("ultra_signup_preference");
        setLayoutResource(AppResourceIdsM.preference_ultra_signup);
        setPersistent(false);
        // Unregistered only in onDetached. Until then, events such as FcmLookupIdSetEvent reach this
        // instance.
        DefaultInstanceHolder.getInstance().register(this);
    }

    /**
     * Checks the options in the order monthly, yearly, lifetime and returns the SkuDetails bound
     * to the first one that is chosen.
     */
    private com.android.billingclient.api.SkuDetails getSelectedSku() {
        if (this.monthlyView.isChosen()) {
            return this.monthlyView.getPurchase();
        } else if (this.yearlyView.isChosen()) {
            return this.yearlyView.getPurchase();
        } else if (this.lifetimeView.isChosen()) {
            return this.lifetimeView.getPurchase();
        }

        throw new RuntimeException("No SKU was selected");
    }

    /**
     * Only the monthly and yearly details are required here. The subtitle and button can therefore
     * show while lifetimeDetails is still null.
     */
    private boolean hasSkuDetails() {
        return this.monthlyDetails != null && this.yearlyDetails != null;
    }

    private void onInAppDetailsResponse(com.android.billingclient.api.BillingResult x, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        // Response code 0 is BillingResponseCode.OK, and any other code becomes error 0. An OK
        // result with a null list does nothing: no error is shown and no event is posted.
        if (x.getResponseCode() == 0) {
            if (skuDetailsList != null) {
                for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
                    LogUtils.logDebugTagged("iap_helper", "SKU: " + skuDetails.getSku());
                    LogUtils.logDebugTagged("iap_helper", "Price: " + skuDetails.getPrice());
                    LogUtils.logDebugTagged("iap_helper", "Description: " + skuDetails.getDescription());
                    LogUtils.logDebugTagged("iap_helper", "Type: " + skuDetails.getType());

                    // Matching ignores case. Any other SKU in the list is only logged.
                    if (StringUtils.equalsIgnoreCase(skuDetails.getSku(), UltraSubscriptions.lifetimeSku())) {
                        this.lifetimeDetails = skuDetails;
                    }
                }

                // All three fields are checked, so a monthly or yearly SKU missing from the
                // earlier subscription query is reported here as error 1.
                if (this.monthlyDetails == null || this.yearlyDetails == null || this.lifetimeDetails == null) {
                    showError(1);
                } else {
                    DefaultInstanceHolder.getInstance().post(new SubscriptionRefreshEvent());
                }
            }
        } else {
            showError(0);
        }
    }

    private void onSubsDetailsResponse(com.android.billingclient.api.BillingResult x, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        // A non-OK response stops the chain with error 0. A null list stops it silently, and the
        // in-app query never runs.
        if (x.getResponseCode() == 0) {
            if (skuDetailsList != null) {
                for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
                    LogUtils.logDebugTagged("iap_helper", "SKU: " + skuDetails.getSku());
                    LogUtils.logDebugTagged("iap_helper", "Price: " + skuDetails.getPrice());
                    LogUtils.logDebugTagged("iap_helper", "Description: " + skuDetails.getDescription());
                    LogUtils.logDebugTagged("iap_helper", "Type: " + skuDetails.getType());

                    if (StringUtils.equalsIgnoreCase(skuDetails.getSku(), UltraSubscriptions.monthlySku())) {
                        this.monthlyDetails = skuDetails;
                    } else if (StringUtils.equalsIgnoreCase(skuDetails.getSku(), UltraSubscriptions.yearlySku())) {
                        this.yearlyDetails = skuDetails;
                    }
                }

                // The in-app query is chained here, so lifetimeDetails is always requested after
                // the subscription details.
                this.queryInAppSkus();
            }
        } else {
            showError(0);
        }
    }

    private void onMonthlySelected(View view) {
        // Each handler selects its own view, clears the other two and then refreshes the subtitle
        // and button text.
        this.yearlyView.setSelected(false);
        this.monthlyView.setSelected(true);
        this.lifetimeView.setSelected(false);
        updateSelectionText();
    }

    private void onYearlySelected(View view) {
        this.yearlyView.setSelected(true);
        this.monthlyView.setSelected(false);
        this.lifetimeView.setSelected(false);
        updateSelectionText();
    }

    private void onLifetimeSelected(View view) {
        this.yearlyView.setSelected(false);
        this.monthlyView.setSelected(false);
        this.lifetimeView.setSelected(true);
        updateSelectionText();
    }

    private void queryInAppSkus() {
        List<String> skuList = new ArrayList<>();
        skuList.add(UltraSubscriptions.lifetimeSku());
        com.android.billingclient.api.SkuDetailsParams.Builder skuDetailsParams = com.android.billingclient.api.SkuDetailsParams.newBuilder();
        // The "inapp" type covers one-off products. The only SKU requested is the lifetime one.
        skuDetailsParams.setSkusList(skuList)
                .setType("inapp");

        this.billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (billingResult, list) -> onInAppDetailsResponse(billingResult, list));
    }

    private void querySubscriptions() {
        List<String> skuList = new ArrayList<>();
        skuList.add(UltraSubscriptions.monthlySku());
        skuList.add(UltraSubscriptions.yearlySku());
        com.android.billingclient.api.SkuDetailsParams.Builder skuDetailsParams = com.android.billingclient.api.SkuDetailsParams.newBuilder();
        // The "subs" type covers recurring products, here the monthly and yearly SKUs.
        skuDetailsParams.setSkusList(skuList)
                .setType("subs");

        this.billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (billingResult, list) -> onSubsDetailsResponse(billingResult, list));
    }

    private void showError(int errorCode) {
        LogUtils.logDebugTagged("iap_helper", "Error: " + errorCode);
        // The code is stored first, so the displayError call at the end of onBindViewHolder can
        // still show it when no view is bound yet.
        this.errorCodeValue = errorCode;

        if (this.rootView != null) {
            // View.post runs displayError on the UI thread, whichever thread the billing callback
            // used.
            this.rootView.post(() -> displayError());
        }
    }

    private void displayError() {
        // This is a no-op while no error has been recorded. Once set, errorCodeValue is never
        // cleared in this class, so every later bind shows the error again.
        if (this.errorCodeValue != null) {
            this.monthlyView.resetState();
            this.yearlyView.resetState();
            this.lifetimeView.resetState();

            this.errorText.setVisibility(View.VISIBLE);
            this.errorText.setText(BillingErrors.errorMessage(errorCodeValue));
        }
    }

    private void updateSelectionText() {
        // If no option is chosen, the current texts are left unchanged.
        if (this.monthlyView.isChosen() || this.yearlyView.isChosen()) {
            this.subtitleView.setText(ResourceIdsOne.ultra_subscription_subtitle);
            this.purchaseButton.setText(ResourceIdsOne.ultra_subscription_button);
        } else if (this.lifetimeView.isChosen()) {
            this.subtitleView.setText(ResourceIdsOne.ultra_lifetime_subtitle);
            this.purchaseButton.setText(ResourceIdsOne.ultra_lifetime_button);
        }
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult x, List<Purchase> purchases) {
        LogUtils.logDebugTagged("iap_helper", "Purchase updated: " + purchases);
        LogUtils.logDebugTagged("iap_helper", "Purchase code: " + x.getResponseCode());
        LogUtils.logDebugTagged("iap_helper", "Purchase message: " + x.getDebugMessage());

        // Lifetime registration needs both an OK result and the lifetime view still being chosen.
        // Purchases are compared by their first SKU only.
        if (x.getResponseCode() == 0 && this.lifetimeView.isChosen()) {
            LogUtils.logDebugTagged("iap_helper", "Setting up lifetime: " + x.getDebugMessage());

            for (Purchase purchase : purchases) {
                if (StringUtils.equalsIgnoreCase(purchase.getSkus().get(0), UltraSubscriptions.lifetimeSku())) {
                    FirebaseFunctions functions = FirebaseFunctions.getInstance();
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("package_name", "io.sellalio.lemmy_sync");
                    data.put("purchase_token", purchase.getPurchaseToken());
                    data.put("sku_id", purchase.getSkus().get(0));
                    // The callable's result is not observed, so a failed registration goes
                    // unnoticed here.
                    functions.getHttpsCallable("setupLifetimeCallable")
                            .call(data);
                }
            }
        }

        // Every non-OK result posts UltraErrorEvent.
        if (x.getResponseCode() != 0) {
            LogUtils.logDebugTagged("iap_helper", "Purchase result was not OK: " + x.getResponseCode() + " - " + x.getDebugMessage());

            // item already owned: try restoring the purchase instead
            if (x.getResponseCode() == 7) {
                DefaultInstanceHolder.getInstance().post(new UltraErrorEvent());

                try {
                    // Any exception while opening the restore sheet is caught and logged,
                    // including one from a null rootView when no bind has happened yet.
                    SheetLauncher.showWithoutArgs(BillingFragment.class, ContextUtils.getFragmentManager(this.rootView.getContext()));
                } catch (Exception ex) {
                    LogUtils.logDebugTagged("iap_helper", "Could not restore purchases automatically");
                }
            } else {
                DefaultInstanceHolder.getInstance().post(new UltraErrorEvent());
            }
        }
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.BillingResult x) {
        // The setup result is not checked, so querySubscriptions also runs after a failed setup,
        // and that failure then surfaces through the query response.
        this.querySubscriptions();
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logged. The connection is not restarted here, so a new startBillingSetup call is
        // needed.
        LogUtils.logDebugTagged("iap_helper", "Billing client disconnected");
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        this.rootView = holder.itemView;
        this.rootView.setEnabled(false);
        this.titleView = (BaseTextView) holder.itemView.findViewById(ViewIds.ultra_title);
        this.subtitleView = (BaseTextView) holder.itemView.findViewById(ViewIds.ultra_subtitle);
        this.purchaseButton = holder.itemView.findViewById(ViewIds.ultra_action_button);
        this.errorText = (AppCompatTextView) holder.itemView.findViewById(ViewIds.ultra_error);
        this.monthlyView = (UltraPurchaseView) holder.itemView.findViewById(ViewIds.ultra_monthly);
        this.yearlyView = (UltraPurchaseView) holder.itemView.findViewById(ViewIds.ultra_yearly);
        this.lifetimeView = (UltraPurchaseView) holder.itemView.findViewById(ViewIds.ultra_lifetime);

        this.titleView.onStateChanged();
        this.subtitleView.onStateChanged();
        this.purchaseButton.applyTheme();
        this.monthlyView.applyTheme();
        this.yearlyView.applyTheme();
        this.lifetimeView.applyTheme();
        // The details may still be null if the queries have not returned yet. A later bind picks
        // them up.
        this.monthlyView.bindPurchase(this.monthlyDetails);
        this.monthlyView.setBadgeText("Per month");
        this.monthlyView.setTitle("Billed monthly");
        this.yearlyView.bindPurchase(this.yearlyDetails);
        this.yearlyView.setBadgeText("Per year");
        this.yearlyView.setTitle("Billed yearly");
        this.lifetimeView.bindPurchase(this.lifetimeDetails);
        this.lifetimeView.setBadgeText("Lifetime");
        this.lifetimeView.setTitle("One off");
        this.updateSelectionText();
        this.monthlyView.setOnClickListener((view) -> {
            this.onMonthlySelected(view);
        });
        this.yearlyView.setOnClickListener((view) -> {
            this.onYearlySelected(view);
        });
        this.lifetimeView.setOnClickListener((view) -> {
            this.onLifetimeSelected(view);
        });
        // Both the subtitle and the purchase button stay hidden until the monthly and yearly
        // details are known.
        this.subtitleView.setVisibility(this.hasSkuDetails() ? View.VISIBLE : View.GONE);
        this.purchaseButton.setVisibility(this.hasSkuDetails() ? View.VISIBLE : View.GONE);
        this.purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SheetLauncher.showWithoutArgs(UltraLookupFragment.class, ContextUtils.getFragmentManager(UltraSignupPreference.this.purchaseButton.getContext()));
            }
        });

        // Called last, so an error stored while no view was bound is shown over freshly bound
        // option views.
        this.displayError();
    }

    @Override
    public void onDetached() {
        if (this.billingClient != null) {
            // Ending the connection and nulling the field means a later FcmLookupIdSetEvent could
            // not launch a flow. Unregistering stops such events from arriving at all.
            this.billingClient.endConnection();
            LogUtils.logDebugTagged("iap_helper", "Billing client disconnected after detach");
        }

        this.billingClient = null;
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetached();
    }

    /**
     * Builds a new client on every call and replaces the field. Setup completion arrives in
     * onBillingSetupFinished.
     */
    public void startBillingSetup() {
        LogUtils.logDebugTagged("iap_helper", "Setting up billing client");
        // setListener(this) routes purchase results to onPurchasesUpdated. The client is built
        // from this preference's context.
        this.billingClient = BillingClient.newBuilder(this.getContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();
        this.billingClient.startConnection(this);
    }

    /**
     * The lookup id goes into the billing flow params. This throws if no option is chosen, or if
     * billingClient is null after onDetached or before setup.
     */
    @Subscribe
    public void onFcmLookuupIdSet(FcmLookupIdSetEvent event) {
        com.android.billingclient.api.SkuDetails skuDetails = this.getSelectedSku();
        com.android.billingclient.api.BillingFlowParams flowParams = com.android.billingclient.api.BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(event.lookupId).build();
        // launchBillingFlow needs an Activity, which getBaseActivity resolves from the
        // preference's context.
        this.billingClient.launchBillingFlow(ContextUtils.getBaseActivity(this.getContext()), flowParams);
    }

    private View rootView;
    PurchaseButton purchaseButton;
    AppCompatTextView errorText;
    BaseTextView titleView;
    BaseTextView subtitleView;
    UltraPurchaseView monthlyView;
    UltraPurchaseView yearlyView;
    UltraPurchaseView lifetimeView;
    /**
     * Filled by the SKU query callbacks, and read only when a view is bound.
     */
    com.android.billingclient.api.SkuDetails monthlyDetails;
    com.android.billingclient.api.SkuDetails yearlyDetails;
    com.android.billingclient.api.SkuDetails lifetimeDetails;
    /**
     * Null before startBillingSetup and again after onDetached.
     */
    private BillingClient billingClient;
    /**
     * Null until showError stores a code.
     */
    private Integer errorCodeValue;
}
