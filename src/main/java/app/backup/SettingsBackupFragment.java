/*
 * Uploads the account's backup preferences to a Firebase callable function and reports the
 * outcome. When the view is ready, each supported preference value is copied into a JSON object.
 * The JSON text is passed through SecureIds.decrypt, and the result is sent to "addBackupCallable"
 * along with the stored product name and the account's actor handle. The callable's success and
 * failure listeners end the progress sheet with a success or failure toast. Exceptions raised
 * while building the request show a separate error toast.
 */
package app.backup;

import app.actor.Actor;
import app.backupstatus.BackupStatusChangedEvent;
import app.image.ResourceIdsOne;
import app.settings2.BackupPreferencesFragment;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;
import app.util.SettingsHelper;
import app.util2.LogUtils;
import app.ads.SecureIds;
import billing.UltraSubscriptions;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsBackupFragment extends ProgressSheetFragment {

    /**
     * The BackupStatusChangedEvent is posted before the sheet is dismissed and the success toast
     * is shown.
     */
    private void showBackupSuccess() {
        DefaultInstanceHolder.getInstance().post(new BackupStatusChangedEvent());
        dismiss();
        ToastUtils.showToast(ResourceIdsOne.backupSuccessMessage);
    }

    private void showBackupFailure() {
        dismiss();
        ToastUtils.showToast(ResourceIdsOne.backupFailureMessage);
    }

    /**
     * Success only when the string form of result.getData() contains "200"; any other result shows the
     * failure toast.
     */
    private void onBackupResponse(HttpsCallableResult result) {
        if(result.getData().toString().contains("200")) {
            showBackupSuccess();
        } else {
            showBackupFailure();
        }
    }

    /**
     * Any failed call gets the same failure toast as a response without "200". The exception
     * itself is not logged.
     */
    private void onBackupError(Exception ex) {
        showBackupFailure();
    }

    /**
     * The backup starts as soon as the progress sheet's view is ready, so the sheet stays up while
     * the call runs.
     */
    @Override
    public void onViewReady() {
        try {
            JSONObject obj = new JSONObject();
            Map<String, ?> preferencesMap = SettingsHelper.getAccountPreferencesFor("PreferencesBackupFragment").getAll();

            for (String key : preferencesMap.keySet()) {
                Object next = preferencesMap.get(key);

                // Null keys and null values are skipped rather than written as JSON nulls.
                if(key == null || next == null) {
                    continue;
                }

                // Keys that BackupPreferencesFragment.shouldSkipKey rejects are left out of the
                // backup.
                if(BackupPreferencesFragment.shouldSkipKey(key)) {
                    continue;
                }

                // Scalar preference types are stored as plain JSON values under their own key.
                if (next instanceof Float || next instanceof String || next instanceof Boolean || next instanceof Long || next instanceof Integer) {
                    obj.put(key, next);
                } else if (next instanceof HashSet) {
                    JSONArray set = new JSONArray();
                    for (Object o : (HashSet<Object>) next) {
                        set.put(o);
                    }
                    obj.put(key, set);
                } else {
                    // Unsupported values are logged and left out, and the backup continues with
                    // the remaining keys.
                    LogUtils.logDebug("Unsupported: " + next.getClass());
                    LogUtils.logDebug(key + " " + next);
                }
            }

            String backupContent = obj.toString();
            String backupEncoded = SecureIds.decrypt(backupContent);

            LogUtils.logDebugTagged("iap_helper", "Settings: " + backupContent);
            LogUtils.logDebugTagged("iap_helper", "Settings encrypted: " + backupEncoded);

            // A null or empty result from SecureIds.decrypt stops the backup with the failure
            // toast, before any network call.
            if(StringUtils.isEmpty(backupEncoded)) {
                showBackupFailure();
                return;
            }

            Map<String, Object> data = new HashMap<>();
            data.put("settings", backupEncoded);
            data.put("purchase_token", UltraSubscriptions.getStoredProductName());
            data.put("username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));
            // The call is asynchronous, so onViewReady returns right away and the listeners run
            // later. The catch below only covers exceptions thrown while the request is built.
            FirebaseFunctions.getInstance()
                    .getHttpsCallable("addBackupCallable")
                    .call(data)
                    .addOnSuccessListener(result -> onBackupResponse(result))
                    .addOnFailureListener(ex -> onBackupError(ex));

        } catch (Exception e) {
            // This path shows backupErrorMessage and does not dismiss the sheet, unlike
            // showBackupFailure.
            LogUtils.logException(e);
            ToastUtils.showToast(ResourceIdsOne.backupErrorMessage);
        }
    }
}
