/*
 * Runs the backup settings screen: it exports the account preferences to a timestamped JSON file
 * in the chosen backup folder, and restores them from a file the user picks. It also shows or
 * hides the server-side backup rows. shouldSkipKey is the filter both directions share, so a key
 * it rejects is neither written nor restored. Export runs on the clicking thread and ends by
 * showing the file's URI in a dialog. Restore parses on a background thread, writes through one
 * editor and then shows a login prompt. The server rows start hidden, become visible only when a
 * Firebase callable reports a backup, and are rechecked on each BackupStatusChangedEvent.
 */
package app.settings2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;

import androidx.preference.Preference;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;
import com.google.firebase.functions.HttpsCallableResult;

import app.actor.Actor;
import app.ads.SecureIds;
import app.backup.BackupSettingsPage;
import app.backupdelete.BackupDeleteFragment;
import app.backupstatus.BackupStatusChangedEvent;
import app.dialog.BackupDialog;
import app.dialog.LoginPromptSheet;
import com.squareup.otto.Subscribe;
import app.image.ResourceIdsOne;
import app.image.ResourceIdsThree;
import app.lists.AdminList;
import app.lists.CommunityManager;
import app.lists.ModeratedCommunityManager;
import app.lists.SiteManager;
import app.messaging.MessageCounts;
import app.storage.BackupStorage;
import app.summary.SheetLauncher;
import app.ui.common.ToastUtils;
import app.ui.picker.BackupLocationPickerFragment;
import app.ui.picker.MediaLocationPickerFragment;
import app.ui.preferences.BackupPreferenceFragment;
import app.util.SettingsHelper;
import app.util2.LogUtils;
import billing.UltraSubscriptions;
import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackupPreferencesFragment extends BasePreferencesFragment {

    /**
     * Copies every account preference into one JSON object, one property per key. Floats, strings,
     * booleans, longs and integers are stored directly, string sets become JSON arrays, and any
     * other type is logged and left out. The object is then written with four-space indentation to
     * a new file. Any failure, from JSON, file creation or writing, is logged and shown as an
     * error toast instead of propagating.
     */
    private void backupPreferences() {
        try {
            JSONObject jsonObject = new JSONObject();
            Map<String, ?> allEntries = SettingsHelper.getAccountPreferencesFor("PreferencesBackupFragment").getAll();

            for (String key : allEntries.keySet()) {
                Object pref = allEntries.get(key);

                if (!shouldSkipKey(key)) {
                    if (pref instanceof Float) {
                        jsonObject.put(key, pref);
                    } else if (pref instanceof String) {
                        jsonObject.put(key, (String) pref);
                    } else if (pref instanceof Boolean) {
                        jsonObject.put(key, (Boolean) pref);
                    } else if (pref instanceof Long) {
                        jsonObject.put(key, (Long) pref);
                    } else if (pref instanceof Integer) {
                        jsonObject.put(key, (Integer) pref);
                    } else if (pref instanceof HashSet) {
                        // Each set element becomes one array item; the array order follows the
                        // set's iteration order and carries no meaning, and restore turns it back
                        // into a set.
                        JSONArray list = new JSONArray();

                        for (Object h : (Set<String>) pref) {
                            list.put(h);
                        }

                        jsonObject.put(key, list);
                    } else {
                        LogUtils.logDebug("Unsupported: " + pref.getClass());
                        LogUtils.logDebug(key + " " + pref);
                    }
                }
            }

            LogUtils.logDebug(jsonObject.toString());

            // Create the backup in storage
            Calendar calendar = Calendar.getInstance();
            // The pattern gives a 15-character stamp, eight date digits, a dash and six digits of
            // 24-hour time in the default time zone, so names sort in creation order and differ
            // for backups made in different seconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
            Uri targetFile = BackupStorage.createFile("sync_backup_" + dateFormat.format(calendar.getTime())).getUri();

            // try-with-resources closes the stream even when the write fails, and the exception
            // then reaches the outer catch, which shows the error toast.
            try (OutputStream out = LemmyApplication.getAppContext().getContentResolver().openOutputStream(targetFile)) {
                IOUtils.write(jsonObject.toString(4), out);
            }

            // Reached only after the file has been fully written and closed.
            SheetLauncher.showForUrl(BackupDialog.class, getParentFragmentManager(), targetFile.toString());
        } catch (Exception e) {
            LogUtils.logException(e);
            ToastUtils.showToast(ResourceIdsOne.backupErrorRes);
        }
    }

    // Keys that are never written to or restored from a backup
    public static boolean shouldSkipKey(String key) {
        LogUtils.logDebug("Key: " + key);

        // Checks are independent and any match returns true; a key matching none is backed up.
        // StringUtils.isEmpty is true for null as well as "", so no later equals call runs on a
        // null key.
        if (StringUtils.isEmpty(key)) {
            return true;
        }

        // A prefix test, not an exact one, so every key built on that prefix is excluded.
        if (StringUtils.startsWith(key, MediaLocationPickerFragment.getSafKeyPrefix())) {
            return true;
        }

        if ("freshness".equals(key)) {
            return true;
        }

        if ("lat".equals(key)) {
            return true;
        }

        if ("lon".equals(key)) {
            return true;
        }

        if ("acc".equals(key)) {
            return true;
        }

        // These compare against values computed at call time; if SecureIds returns null, equals
        // gives false and the check simply does not match.
        if (key.equals(SecureIds.getDeviceId())) {
            return true;
        }

        if (key.equals("failedToValidate")) {
            return true;
        }

        if (key.equals(SecureIds.getPurchaseId())) {
            return true;
        }

        if (key.equals("top_subreddits")) {
            return true;
        }

        if (key.equals("top_subreddits_new")) {
            return true;
        }

        if ("id".equals(key)) {
            return true;
        }

        if ("name".equals(key)) {
            return true;
        }

        if ("title".equals(key)) {
            return true;
        }

        if ("jwt".equals(key)) {
            return true;
        }

        if ("lemmy_instance".equals(key)) {
            return true;
        }

        if ("actor_id".equals(key)) {
            return true;
        }

        if (key.equals("App Restrictions")) {
            return true;
        }

        if (key.equals("state")) {
            return true;
        }

        if (key.equals("icon")) {
            return true;
        }

        if (key.equals("subredddit_color")) {
            return true;
        }

        if (key.equals("subredddit_icon")) {
            return true;
        }

        if (key.equals("backers")) {
            return true;
        }

        if (key.equals("ultra_testers")) {
            return true;
        }

        if (key.equals("recently_viewed_final")) {
            return true;
        }

        // From here on, comparisons ignore case, so "Directory_Media" is skipped as well as
        // "directory_media".
        if (key.equalsIgnoreCase("previous_version")) {
            return true;
        }

        if (key.equalsIgnoreCase(MessageCounts.ALL_COUNT_KEY)) {
            return true;
        }

        if (key.equalsIgnoreCase("directory_media")) {
            return true;
        }

        if (key.equalsIgnoreCase("directory_backup")) {
            return true;
        }

        if (key.equalsIgnoreCase("lemmy_visited")) {
            return true;
        }

        // These keys come from the list classes, so a storage key renamed there changes what is
        // skipped here with no edit to this method.
        if (key.equalsIgnoreCase(CommunityManager.getStorageKey())) {
            return true;
        }

        if (key.equalsIgnoreCase(ModeratedCommunityManager.getStorageKey())) {
            return true;
        }

        if (key.equalsIgnoreCase(AdminList.getStorageKey())) {
            return true;
        }

        if (key.equalsIgnoreCase(SiteManager.siteKey)) {
            return true;
        }

        if (key.equalsIgnoreCase(SiteManager.downvoteKey)) {
            return true;
        }

        if (key.equalsIgnoreCase("actor_icon")) {
            return true;
        }

        return false;
    }

    /**
     * Restores on a new thread so reading and parsing the file stay off the caller's thread.
     * Properties that shouldSkipKey rejects are ignored, and keys absent from the file keep their
     * current values, so restore only adds or overwrites. The editor is applied once, after the
     * loop: if any step throws, apply is never reached and no change is saved.
     */
    private void restorePreferences(final Uri uri) {
        new Thread() {
            @Override
            public void run() {
                try {
                    SharedPreferences.Editor editor = SettingsHelper.getAccountPreferencesFor("PreferencesBackupFragment").edit();
                    // A snapshot of the current values, read only to learn each key's existing
                    // type.
                    Map<String, ?> current = SettingsHelper.getAccountPreferencesFor("PreferencesBackupFragment").getAll();
                    InputStream in = LemmyApplication.getAppContext().getContentResolver().openInputStream(uri);
                    String json = IOUtils.toString(in);
                    JSONObject object = new JSONObject(json);
                    Iterator i = object.keys();

                    while (i.hasNext()) {
                        String k = (String) i.next();
                        Object a = object.get(k);
                        LogUtils.logDebug("Key: " + k);

                        if (k != null && a != null && !shouldSkipKey(k)) {
                            // JSON does not keep long, int, float and double apart, so the
                            // existing stored type decides first. A Long preference holding 5 is
                            // parsed back as an Integer; without this branch it would be stored
                            // with putInt, and a later getLong on that key would throw
                            // ClassCastException.
                            if (a instanceof Number && current.get(k) instanceof Long) {
                                editor.putLong(k, ((Number) a).longValue());
                            } else if (a instanceof Number && current.get(k) instanceof Float) {
                                editor.putFloat(k, ((Number) a).floatValue());
                            } else if (a instanceof Integer) {
                                editor.putInt(k, (Integer) a);
                            } else if (a instanceof String) {
                                editor.putString(k, (String) a);
                            } else if (a instanceof Boolean) {
                                editor.putBoolean(k, (Boolean) a);
                            } else if (a instanceof Float || a instanceof Double) {
                                editor.putFloat(k, ((Number) a).floatValue());
                            } else if (a instanceof Long) {
                                editor.putLong(k, (Long) a);
                            } else if (a instanceof JSONArray) {
                                // Each item is read with getString and added to a set, so
                                // duplicate items collapse into one.
                                JSONArray jsonArray = (JSONArray) a;
                                Set<String> stringSet = new HashSet<>();

                                int len = jsonArray.length();

                                for (int j = 0; j < len; j++) {
                                    String value = jsonArray.getString(j);
                                    stringSet.add(value);
                                }

                                editor.putStringSet(k, stringSet);
                            } else {
                                LogUtils.logDebug("Unsupported: " + k);
                                LogUtils.logDebug("Unsupported type: " + a.getClass());
                            }
                        }
                    }

                    // apply queues the write to disk asynchronously; the in-memory preferences
                    // change at once.
                    editor.apply();

                    // Reached only when the whole file was read without an exception.
                    SheetLauncher.showWithoutArgs(LoginPromptSheet.class, getParentFragmentManager());
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }.start();
    }

    /**
     * The callable's data is converted to text and checked for "true", so any result whose text
     * contains that word reveals both rows. The delete row's summary is set either way, and it
     * stays hidden when the check fails. Errors, such as a missing row, are logged.
     */
    private void onBackupExistsResult(HttpsCallableResult success) {
        try {
            LogUtils.logDebugTagged("iap_helper", "BACKUP RESULT: " + success.getData());
            boolean b = success.getData().toString().contains("true");
            findPreference("ultra_backup_restore").setVisible(b);
            findPreference("ultra_backup_delete").setVisible(b);
            findPreference("ultra_backup_delete").setSummary("Backup exists for " + AccountSingleton.getInstance().getTitle());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Only logs, so the rows stay hidden as checkBackupExists left them.
     */
    private static void onBackupExistsFailed(Exception result) {
        LogUtils.logDebugTagged("iap_helper", "BACKUP FAILED: " + result);
    }

    /**
     * Both rows are hidden first, so they stay hidden while the call is pending, when it fails,
     * and when no subscription is active. Only an active subscription sends the stored product
     * name and the account's actor handle to the callable; a successful result then decides
     * visibility in onBackupExistsResult.
     */
    private void checkBackupExists() {
        findPreference("ultra_backup_restore").setVisible(false);
        findPreference("ultra_backup_delete").setVisible(false);

        if (UltraSubscriptions.isUltraActive()) {
            String functionName = "backupExistsCallable";

            Map<String, Object> data = new HashMap<>();
            data.put("purchase_token", UltraSubscriptions.getStoredProductName());
            data.put("username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));

            // Get a reference to the functions instance
            FirebaseFunctions functions = FirebaseFunctions.getInstance();

            // Actually reference the function to call
            HttpsCallableReference mFunction = functions.getHttpsCallable(functionName);

            // Actually call it, passing in the Map of params and defining success and failure listeners
            mFunction.call(data)
                    .addOnSuccessListener(this::onBackupExistsResult)
                    .addOnFailureListener(BackupPreferencesFragment::onBackupExistsFailed);
        }
    }

    /**
     * Same argument handling as the other settings fragments: the key is stored under
     * HIGHLIGHT_KEY.
     */
    public static BackupPreferencesFragment newInstance(String key) {
        Bundle arguments = new Bundle();
        arguments.putString(BasePreferencesFragment.HIGHLIGHT_KEY, key);
        BackupPreferencesFragment fragment = new BackupPreferencesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Used as the request code for the file picker so onActivityResult can tell that result apart
     * from others.
     */
    private final static int RESTORE_PREFERENCE = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick starts a restore; a cancelled picker returns a different result
        // code and is ignored. super is still called for every result.
        if (requestCode == RESTORE_PREFERENCE && resultCode == Activity.RESULT_OK) {
            final Uri uri = data.getData();
            restorePreferences(uri);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void pickBackupFile() {
        // Opens a content picker filtered to text/plain; EXTRA_INITIAL_URI asks it to start in the
        // backup folder, a hint the picker may ignore.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("text/plain");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, BackupStorage.getInitialUri());
        startActivityForResult(intent, RESTORE_PREFERENCE);
    }

    /**
     * Called through the Otto bus; rechecking hides the server rows again until the new query
     * answers.
     */
    @Subscribe
    public void onBackupStatusChangedEvent(BackupStatusChangedEvent event) {
        checkBackupExists();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Inflation must come before super and before the findPreference calls below.
        addPreferencesFromResource(ResourceIdsThree.backupPreferencesRes);
        super.onCreatePreferences(bundle, s);

        // Pick the backup directory
        findPreference("backup_dir").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SheetLauncher.showWithoutArgs(BackupLocationPickerFragment.class, getParentFragmentManager());
                // Returning false leaves the click unhandled, so the preference's default handling
                // still runs.
                return false;
            }
        });

        findPreference("backup_all").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // With no backup folder set, the folder picker opens first and its completion
                // listener runs the backup once a folder is chosen, so this path exports only into
                // a configured folder.
                if (BackupStorage.isConfigured()) {
                    backupPreferences();
                } else {
                    BackupLocationPickerFragment backupLocationPickerFragment = new BackupLocationPickerFragment();
                    backupLocationPickerFragment.setCompletionListener(() -> backupPreferences());
                    backupLocationPickerFragment.show(getParentFragmentManager(), null);
                }

                return false;
            }
        });

        findPreference("backup_restore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same order as for backup: a folder is chosen before the backup file can be
                // picked.
                if (BackupStorage.isConfigured()) {
                    pickBackupFile();
                } else {
                    BackupLocationPickerFragment backupLocationPickerFragment = new BackupLocationPickerFragment();
                    backupLocationPickerFragment.setCompletionListener(() -> pickBackupFile());
                    backupLocationPickerFragment.show(getParentFragmentManager(), null);
                }

                return false;
            }
        });

        // The account title is read once, here, when the screen is built.
        findPreference("ultra_backup_all").setSummary("Create a backup for " + AccountSingleton.getInstance().getTitle());

        findPreference("ultra_backup_all").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SheetLauncher.showWithoutArgs(BackupSettingsPage.class, getParentFragmentManager());
                return false;
            }
        });

        findPreference("ultra_backup_restore").setSummary("Restore a backup for " + AccountSingleton.getInstance().getTitle());

        findPreference("ultra_backup_restore").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SheetLauncher.showWithoutArgs(BackupPreferenceFragment.class, getParentFragmentManager());
                return false;
            }
        });

        // Needs both ultra rows inflated, since it hides them before any query.
        checkBackupExists();

        findPreference("ultra_backup_delete").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                SheetLauncher.showWithoutArgs(BackupDeleteFragment.class, getParentFragmentManager());
                return false;
            }
        });

        // The ultra section shows only with an active subscription whose stored product name
        // contains ".AO-"; StringUtils.contains gives false for a null name.
        boolean visible = UltraSubscriptions.isUltraActive() && StringUtils.contains(UltraSubscriptions.getStoredProductName(), ".AO-");

        findPreference("ultra_backup").setVisible(visible);
        findPreference("ultra_backup_divider").setVisible(visible);
    }
}
