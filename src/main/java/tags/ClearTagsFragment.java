/*
 * Progress sheet that, once its view is ready, calls the Firebase callable clearTags with the
 * stored product name and the current account's actor handle. It counts the clear as done only
 * when the reply data contains "true". Any other reply, and any call failure, counts as not
 * cleared. Both outcomes post ClearTagsDoneEvent, dismiss the sheet and show a toast, and they
 * differ only in the message.
 */
package tags;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import app.actor.Actor;
import app.image.ResourceIdsOne;
import app.signals.ClearTagsDoneEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;

import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.HashMap;

public class ClearTagsFragment extends ProgressSheetFragment {

    private void onClearSuccess() {
        DefaultInstanceHolder.getInstance().post(new ClearTagsDoneEvent());
        // The reply arrives asynchronously, possibly after the fragment's state is saved, and at
        // that point a plain dismiss would throw.
        dismissAllowingStateLoss();
        ToastUtils.showToast(ResourceIdsOne.tagsClearedMessage);
    }

    private void onClearFailure() {
        DefaultInstanceHolder.getInstance().post(new ClearTagsDoneEvent());
        dismissAllowingStateLoss();
        ToastUtils.showToast(ResourceIdsOne.tagsClearFailedMessage);
    }

    private void onClearResult(HttpsCallableResult httpsCallableResult) {
        // the callable reports success with a result containing "true"
        String result = httpsCallableResult.getData().toString();

        // This is a substring test on toString, so a Boolean true, or a map holding a true value,
        // both take the success path.
        if (result.contains("true")) {
            onClearSuccess();
        } else {
            onClearFailure();
        }
    }

    /**
     * The exception is not inspected, so every failure ends the same way as a false result.
     */
    private void onClearError(Exception e) {
        onClearFailure();
    }

    @Override
    public void onViewReady() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("purchase_token", UltraSubscriptions.getStoredProductName());
        map.put("account_username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));

        FirebaseFunctions functions = FirebaseFunctions.getInstance();

        functions.getHttpsCallable("clearTags")
                .call(map)
                .addOnSuccessListener(e -> this.onClearResult(e))
                .addOnFailureListener(e -> this.onClearError(e));
    }
}
