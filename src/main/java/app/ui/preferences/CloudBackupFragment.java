/*
 * Restores app settings from a cloud backup. When the progress sheet's view is ready, it calls the
 * Firebase callable "loadBackupCallable" with the stored product name and the current actor's
 * handle. On success, onBackupLoaded passes the "backup" string through SecureIds.encrypt and
 * restoreSettings writes the resulting JSON into preferences key by key. A settings hash taken
 * before the writes decides whether the login prompt or a done toast follows. Every failure path
 * dismisses the sheet and shows the restore-failed toast.
 */
package app.ui.preferences;

import android.content.SharedPreferences;

import app.actor.Actor;
import app.ads.SecureIds;
import app.dialog.LoginPromptSheet;
import app.image.ResourceIdsOne;
import app.settings2.BackupPreferencesFragment;
import app.summary.SheetLauncher;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;
import app.util.SettingsHelper;
import app.util2.LogUtils;

import billing.UltraSubscriptions;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CloudBackupFragment extends ProgressSheetFragment {

    private void exitFragment() {
        dismissAllowingStateLoss();
    }

    private void showRestoreError() {
        dismissAllowingStateLoss();
        ToastUtils.showToast(ResourceIdsOne.restoreFailedMessage);
    }

    /**
     * The result data must be a HashMap holding a String under "backup". A wrong type, a missing
     * key or a failure in the transform throws and becomes a restore error. An empty transformed
     * string is also treated as a restore error.
     */
    private void onBackupLoaded(HttpsCallableResult result) {
        try {
            HashMap<String, Object> resultData = (HashMap<String, Object>) result.getData();
            String backup = (String) resultData.get("backup");
            String decoded = SecureIds.encrypt(backup);
            LogUtils.logDebugTagged("iap_helper", "RAW: " + backup);
            LogUtils.logDebugTagged("iap_helper", "RAW: " + decoded);
            if (!StringUtils.isEmpty(decoded)) {
                restoreSettings(decoded);
            } else {
                showRestoreError();
            }
        } catch (Exception e) {
            // Something bad happened while parsing the json
            showRestoreError();
        }
    }

    private void onBackupFailed(Exception e) {
        showRestoreError();
    }

    private void restoreSettings(String data) {
        // The snapshot of current values is taken before any edit and is used only to choose the
        // stored type for numbers.
        SharedPreferences prefs = SettingsHelper.getDefaultPreferencesFor("PreferencesBackupFragment");

        SharedPreferences.Editor editor = prefs.edit();
        Map<String, ?> current = prefs.getAll();
        try {
            // The hash comes from freshly loaded settings before any write, so hasChanged can
            // later compare it against the restored values.
            int initialHash = SettingsSingleton.getInstance().loadFreshSettings().getHash(false);

            JSONObject jsonObject = new JSONObject(data);


            Iterator<?> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = jsonObject.get(key);

                LogUtils.logDebugTagged("iap_helper", "Key: " + key);

                // Keys rejected by shouldSkipKey keep their current local value.
                if (BackupPreferencesFragment.shouldSkipKey(key)) {
                    continue;
                }

                // org.json gives whole numbers as Integer or Long and decimals as Double. Nested
                // objects and JSON null do not match any branch, so they are only logged.
                if (value instanceof Number && current.get(key) instanceof Long) {
                    editor.putLong(key, ((Number) value).longValue());
                } else if (value instanceof Number && current.get(key) instanceof Float) {
                    editor.putFloat(key, ((Number) value).floatValue());
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Float || value instanceof Double) {
                    editor.putFloat(key, ((Number) value).floatValue());
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof JSONArray) {
                    JSONArray jsonArray = (JSONArray) value;
                    Set<String> stringSet = new HashSet<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is converted to a string and put into a set, so order
                        // and duplicates are lost: ["a","a","b"] becomes {"a","b"}.
                        stringSet.add(jsonArray.getString(i));
                    }
                    editor.putStringSet(key, stringSet);
                } else {
                    LogUtils.logDebugTagged("iap_helper", "Unsupported: " + key);
                    LogUtils.logDebugTagged("iap_helper", "Unsupported type: "
                            + value.getClass());
                }
            }

            // Edits reach storage only here. An exception thrown earlier in the loop means no
            // restored value is written at all.
            editor.apply();

            boolean hasChanged = SettingsSingleton.getInstance().hasChanged(initialHash, false);
            // When the settings differ, the login prompt sheet is shown and this sheet stays open.
            // Otherwise a done toast is shown and the sheet is dismissed.
            if (hasChanged) {
                SheetLauncher.showWithoutArgs(LoginPromptSheet.class, getParentFragmentManager());
            } else {
                ToastUtils.showToast(ResourceIdsOne.restoreDoneMessage);
                exitFragment();
            }

        } catch (Exception e) {
            // Something bad happened
            showRestoreError();
        }
    }

    @Override
    public void onViewReady() {
        // Get the app settings
        HashMap<String, Object> params = new HashMap<>();
        // The stored product name is sent under the "purchase_token" parameter.
        params.put("purchase_token", UltraSubscriptions.getStoredProductName());
        params.put("username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));
        FirebaseFunctions.getInstance()
            .getHttpsCallable("loadBackupCallable")
            .call(params)
            .addOnSuccessListener(this::onBackupLoaded)
            .addOnFailureListener(this::onBackupFailed);
    }
}
