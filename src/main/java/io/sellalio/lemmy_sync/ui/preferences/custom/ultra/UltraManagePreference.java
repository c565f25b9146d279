/*
 * Shows the user's current Ultra status in settings and lets them open the store's subscription
 * management screen. loadSubscriptionInfo calls the getSubscriptionInformationCallable Firebase
 * function. Its result lands in subscriptionInfo or errorCode, and a SubscriptionRefreshEvent is
 * posted on the shared bus. onBindViewHolder reads UltraSubscriptions and these two fields, so new
 * data appears only on a later bind. A lifetime entitlement hides the purchase details, while a
 * subscription fills the primary and secondary views with the expiry date and the cancelled or
 * active state.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom.ultra;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import billing.UltraSubscriptions;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import app.ui.common.ToastUtils;

import events.SubscriptionRefreshEvent;

import app.util2.LogUtils;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.ui.views.onboarding.OnboardingRestoreButton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;
import io.sellalio.lemmy_sync.ui.views.ultra.UltraPurchasedView;

import java.util.HashMap;

import org.apache.commons.lang3.ObjectUtils;

import app.image.AppResourceIdsM;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.support.DefaultInstanceHolder;

public class UltraManagePreference extends Preference {
    public UltraManagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey("ultra_manage_preference");
        setLayoutResource(AppResourceIdsM.preference_ultra_manage);
        setPersistent(false);
    }

    /**
     * Results whose data is not a HashMap are ignored entirely: nothing is stored and no event is
     * posted.
     */
    private void onSubscriptionLoaded(HttpsCallableResult result) {
        if (result.getData() instanceof HashMap) {
            LogUtils.logDebugTagged("iap_helper", "Loaded subscription information...");
            HashMap data = (HashMap) result.getData();
            Object status = data.get("status");

            // status must equal the Integer 200. Any other value, or a missing one, sets errorCode
            // to 3 but still posts the refresh event.
            if (ObjectUtils.equals(200, status)) {
                // A null message leaves subscriptionInfo null, so the bind skips the purchase
                // details.
                subscriptionInfo = (HashMap) data.get("message");

                if (subscriptionInfo != null) {
                    // Both entries must be present Booleans, because casting a missing one to
                    // boolean throws.
                    boolean cancelled = (boolean) subscriptionInfo.get("cancelled");
                    boolean lifetime = (boolean) subscriptionInfo.get("lifetime");

                    // A cancelled lifetime entitlement clears the local subscription and returns
                    // early, so no refresh event is posted in that case.
                    if (cancelled && lifetime) {
                        ToastUtils.showToast(ResourceIdsOne.ultra_cancelled_lifetime_message);
                        UltraSubscriptions.clearSubscription();
                        return;
                    }
                }
            } else {
                errorCode = 3;
            }

            DefaultInstanceHolder.getInstance().post(new SubscriptionRefreshEvent());
        }
    }

    private void onSubscriptionError(Exception exception) {
        // Any call failure is treated the same way as a non-200 status.
        errorCode = 3;
        DefaultInstanceHolder.getInstance().post(new SubscriptionRefreshEvent());
    }

    private void openSubscriptionSettings(View view) {
        // Wired to restoreButton in onBindViewHolder.
        getContext().startActivity(UltraSubscriptions.manageSubscriptionIntent());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row itself is disabled, and only the button inside it responds.
        holder.itemView.setEnabled(false);

        this.rootView = holder.itemView;
        this.restoreButton = (OnboardingRestoreButton) this.rootView.findViewById(ViewIds.ultra_action_button);
        this.titleView = (BaseTextView) holder.itemView.findViewById(ViewIds.ultra_title);
        this.purchaseContainer = (LinearLayoutCompat) holder.itemView.findViewById(ViewIds.ultra_purchase_container);
        this.primaryPurchaseView = holder.itemView.findViewById(ViewIds.ultra_purchased_primary);
        this.secondaryPurchaseView = holder.itemView.findViewById(ViewIds.ultra_purchased_secondary);

        this.titleView.onStateChanged();
        this.restoreButton.applyTheme();
        this.primaryPurchaseView.applyTheme();
        this.secondaryPurchaseView.applyTheme();
        this.restoreButton.setOnClickListener(this::openSubscriptionSettings);

        // Lifetime owners see only the lifetime title, and subscriptionInfo is not consulted.
        if (UltraSubscriptions.isLifetime()) {
            this.titleView.setText(ResourceIdsOne.ultra_lifetime_title);
            this.purchaseContainer.setVisibility(View.GONE);
            this.restoreButton.setVisibility(View.GONE);
        } else {
            this.titleView.setText(ResourceText.format(ResourceIdsOne.ultra_subscribed_title, UltraSubscriptions.getProductDisplayName()));

            // This is null until loadSubscriptionInfo succeeds, and until then the purchase views
            // keep their layout defaults.
            if (this.subscriptionInfo != null) {
                boolean cancelled = (boolean) this.subscriptionInfo.get("cancelled");
                boolean lifetime = (boolean) this.subscriptionInfo.get("lifetime");

                // A record flagged as lifetime leaves both purchase views unfilled, even on the
                // subscription path.
                if (!lifetime) {
                    if (cancelled) {
                        this.primaryPurchaseView.setSubtitleRes(ResourceIdsOne.ultra_subtitle_cancelled);
                    } else {
                        this.primaryPurchaseView.setSubtitleRes(ResourceIdsOne.ultra_subtitle_active);
                    }

                    // expires must be a Long holding epoch milliseconds. It is shown as the full
                    // month name, a two-digit day and a four-digit year.
                    this.primaryPurchaseView.setTitle(DateFormat.format("MMMM dd, yyyy", (long) this.subscriptionInfo.get("expires")));
                    this.primaryPurchaseView.setIconRes(ResourceIds.ultra_date_icon);

                    if (cancelled) {
                        this.secondaryPurchaseView.setIconRes(ResourceIds.ultra_cancelled_icon);
                        this.secondaryPurchaseView.setSubtitleRes(ResourceIdsOne.ultra_secondary_subtitle_cancelled);
                        this.secondaryPurchaseView.setTitleRes(ResourceIdsOne.ultra_secondary_title_cancelled);
                    } else {
                        this.secondaryPurchaseView.setIconRes(ResourceIds.ultra_active_icon);
                        this.secondaryPurchaseView.setSubtitleRes(ResourceIdsOne.ultra_secondary_subtitle_active);
                        this.secondaryPurchaseView.setTitleRes(ResourceIdsOne.ultra_secondary_title_active);
                    }
                }
            }

            // After a failed lookup, both views switch to showContent whether or not their details
            // were filled.
            if (this.errorCode != null) {
                this.primaryPurchaseView.showContent();
                this.secondaryPurchaseView.showContent();
            }
        }
    }

    public void loadSubscriptionInfo() {
        LogUtils.logDebugTagged("iap_helper", "Loading subscription information");
        FirebaseFunctions functions = FirebaseFunctions.getInstance();
        HashMap<String, Object> data = new HashMap<>();
        data.put("purchase_token", UltraSubscriptions.getStoredProductName());

        // Both callbacks run asynchronously once the function answers, and no retry is made.
        functions.getHttpsCallable("getSubscriptionInformationCallable")
                .call(data)
                .addOnSuccessListener(x -> this.onSubscriptionLoaded(x))
                .addOnFailureListener(x -> this.onSubscriptionError(x));
    }

    OnboardingRestoreButton restoreButton;

    /**
     * Null until a failed lookup sets it to 3. No code in this class resets it.
     */
    private Integer errorCode;
    /**
     * The raw message map from the server. It is null until a successful lookup.
     */
    HashMap subscriptionInfo;
    View rootView;

    BaseTextView titleView;
    LinearLayoutCompat purchaseContainer;
    UltraPurchasedView primaryPurchaseView;
    UltraPurchasedView secondaryPurchaseView;
}
