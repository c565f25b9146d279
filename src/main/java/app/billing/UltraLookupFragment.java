/*
 * Registers the device's Firebase instance token with a Firebase callable function and broadcasts
 * the lookup ID that comes back. onViewReady requests the token, onSuccess sends it as fcm_id, and
 * handleLookupResult posts an FcmLookupIdSetEvent when the reply is valid. Every failure path
 * shows a toast, posts a refresh event and closes the sheet. A successful lookup does not close
 * the sheet by itself; that happens when an UltraStatusChangedEvent or UltraErrorEvent arrives.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.support.DefaultInstanceHolder;

import app.image.ResourceIdsOne;

import java.util.HashMap;
import java.util.Map;

import app.ui.common.ToastUtils;

import events.FcmLookupIdSetEvent;
import events.SubscriptionRefreshEvent;
import events.UltraErrorEvent;
import events.UltraStatusChangedEvent;

import app.util2.LogUtils;

import org.apache.commons.lang3.ObjectUtils;

import app.ui.sheet.ProgressSheetFragment;
import com.squareup.otto.Subscribe;

public class UltraLookupFragment extends ProgressSheetFragment implements OnSuccessListener<InstanceIdResult>, OnFailureListener {

    @Override
    public void onFailure(@NonNull Exception e) {
        postErrorIfAttached(ResourceIdsOne.ultraLookupFailedMessage);
    }

    @Subscribe
    public void onUltraPurchaseCancelled(final UltraErrorEvent event) {
        // An error event closes the sheet at once, with no toast.
        reportBillingRefresh();
    }

    @Subscribe
    public void onUltraStatusChanged(final UltraStatusChangedEvent event) {
        try {
            // If getView() returns null, the resulting exception is only logged and no refresh is
            // posted.
            getView().post(new Runnable() {
                public void run() {
                    reportBillingRefresh();
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onViewReady() {
        super.onViewReady();

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this).addOnFailureListener(this);
    }

    @Override
    public void onSuccess(final InstanceIdResult result) {
        String fcmToken = result.getToken();
        LogUtils.logDebugTagged("iap_helper", "FCM token received");

        Map<String, String> subDetails = new HashMap<>();
        subDetails.put("fcm_id", fcmToken);
        FirebaseFunctions.getInstance()
                .getHttpsCallable("addFcmIdCallable")
                .call(subDetails)
                .addOnSuccessListener(this::handleLookupResult)
                .addOnFailureListener(this::handleLookupFailure);
    }

    private void postErrorIfAttached(int messageResId) {
        // When detached, the error is neither shown nor is the sheet closed.
        if (isAttached()) {
            getView().post(() -> showErrorAndRefresh(messageResId));
        }
    }

    private void showErrorAndRefresh(int messageResId) {
        ToastUtils.showToast(messageResId);
        reportBillingRefresh();
    }

    private void handleLookupResult(final HttpsCallableResult res) {
        try {
            // A non-map result, a missing key or a bad status throws and lands in the catch, which
            // reports the lookup as failed.
            Map<String, Object> mapdata = (HashMap) res.getData();
            Object status = mapdata.get("status");
            LogUtils.logDebugTagged("iap_helper", "Status: " + status);
            // The status must be an Integer equal to 200. ObjectUtils.equals uses Integer.equals,
            // so 200 held in another numeric type does not match.
            if (!ObjectUtils.equals(200, status)) {
                throw new RuntimeException("Invalid");
            }

            // The message field is taken as the lookup ID. A non-string value throws
            // ClassCastException and is reported as a failure.
            String lookupId = (String) mapdata.get("message");
            LogUtils.logDebugTagged("iap_helper", "Lookup ID: " + lookupId);
            DefaultInstanceHolder.getInstance().post(new FcmLookupIdSetEvent(lookupId));

        } catch (final Exception e) {
            postErrorIfAttached(ResourceIdsOne.ultraLookupFailedMessage);
        }
    }

    private void handleLookupFailure(final Exception e) {
        postErrorIfAttached(ResourceIdsOne.ultraLookupFailedMessage);
    }

    /**
     * Tells the Ultra settings screen to reload the subscription state, then closes this sheet.
     */
    private void reportBillingRefresh() {
        DefaultInstanceHolder.getInstance().post(new SubscriptionRefreshEvent());
        dismissSheet();
    }


}
