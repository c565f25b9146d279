/*
 * A progress sheet that, once its view is ready, calls the Firebase callable function
 * "clearPaints" with the stored product name and the account handle. Success means the returned
 * data's text contains "true". A failure callback and any other reply both take the failure path.
 * Either way the sheet posts ClearPaintsFinishedEvent, dismisses itself and shows a toast.
 */
package app.paints.ui;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import app.image.ResourceIdsOne;

import java.util.HashMap;

import app.ui.common.ToastUtils;

import billing.UltraSubscriptions;

import app.ui.sheet.ProgressSheetFragment;

import app.support.DefaultInstanceHolder;

import app.actor.Actor;

import events.ClearPaintsFinishedEvent;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public class ClearPaintsScreen extends ProgressSheetFragment {

    @Override
    public void onViewReady() {
        HashMap<String, Object> actorMap = new HashMap<>();
        actorMap.put("purchase_token", UltraSubscriptions.getStoredProductName());
        actorMap.put("account_username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));

        FirebaseFunctions
            .getInstance()
            .getHttpsCallable("clearPaints")
            .call(actorMap)
            .addOnSuccessListener(this::handleClearResult)
            .addOnFailureListener(this::handleClearError);
    }

    private void handleClearError(Exception e) {
        onClearFailed();
    }

    private void handleClearResult(HttpsCallableResult x) {
        if (x.getData().toString().contains("true")) {
            onClearSucceeded();
        } else {
            onClearFailed();
        }
    }

    private void onClearFailed() {
        DefaultInstanceHolder.getInstance().post(new ClearPaintsFinishedEvent());
        // dismissAllowingStateLoss is used because the callback can arrive after the fragment's
        // state is saved, when a plain dismiss would throw.
        dismissAllowingStateLoss();
        ToastUtils.showToast(ResourceIdsOne.paints_clear_failed);
    }

    private void onClearSucceeded() {
        DefaultInstanceHolder.getInstance().post(new ClearPaintsFinishedEvent());
        dismissAllowingStateLoss();
        ToastUtils.showToast(ResourceIdsOne.paints_cleared);
    }
}
