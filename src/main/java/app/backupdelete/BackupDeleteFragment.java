package app.backupdelete;

import app.actor.Actor;
import app.backupstatus.BackupStatusChangedEvent;
import app.image.ResourceIdsOne;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;
import billing.UltraSubscriptions;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Sheet that asks the deleteBackupCallable function to remove the current account's server
 * backup, with the same purchase token and actor handle the other backup calls send. Either way
 * the backup preferences are told to check the server again.
 */
public class BackupDeleteFragment extends ProgressSheetFragment {

    /**
     * Success only when the string form of the result contains "200", as for the other backup
     * calls.
     */
    private void onDeleteResponse(HttpsCallableResult result) {
        if (result.getData() != null && result.getData().toString().contains("200")) {
            finish(ResourceIdsOne.deleteSuccess);
        } else {
            finish(ResourceIdsOne.deleteError);
        }
    }

    private void finish(int messageRes) {
        DefaultInstanceHolder.getInstance().post(new BackupStatusChangedEvent());
        dismiss();
        ToastUtils.showToast(messageRes);
    }

    @Override
    public void onViewReady() {
        Map<String, Object> data = new HashMap<>();
        data.put("purchase_token", UltraSubscriptions.getStoredProductName());
        data.put("username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));
        FirebaseFunctions.getInstance()
                .getHttpsCallable("deleteBackupCallable")
                .call(data)
                .addOnSuccessListener(this::onDeleteResponse)
                .addOnFailureListener(e -> finish(ResourceIdsOne.deleteError));
    }
}
