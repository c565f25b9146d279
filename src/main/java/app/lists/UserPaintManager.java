/*
 * Manages paints, which are colors an account assigns to actor ids. Paints are stored in account
 * preferences as a string set and cached in the singleton for the current account. Each edit loads
 * the stored map, changes it and saves it; savePaints then resets the singleton when the edited
 * account is the current one and notifies content observers and listeners. addPaint and
 * removePaint also call a Firebase function when the Ultra checks pass, while the FromNotification
 * variants stay local. updateFromJob applies per-account color maps from a job and posts a
 * notification when any stored map changed.
 */
package app.lists;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import app.util.NotificationChannels;
import app.util.SettingsHelper;
import app.util.ContextUtils;
import app.util.NetworkUtils;
import app.util.PaintChangedEvent;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import androidx.core.app.NotificationCompat;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.image.IntegerRes;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.actor.Actor;
import app.compose.ColorPickerFragment;
import app.store.NormalizedIntMap;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.util2.ColorUtils;
import app.util2.LogUtils;
import billing.UltraSubscriptions;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class UserPaintManager {

    private static final Object lock = new Object();

    private static UserPaintManager instance = null;

    /**
     * Loaded once per instance for the current account. reset swaps in a new instance instead of
     * changing this map, so callers still holding the old instance keep the old data.
     */
    private final Map paints;

    private UserPaintManager() {
        paints = loadPaints(AccountSingleton.getInstance().getActorId());
    }

    /**
     * Serves both as the log tag and as the preferences name passed to
     * getAccountPreferencesForKey, so changing it moves where paints are stored.
     */
    private static final String TAG = "v";

    // Each stored entry is actor id + token + color
    private static final String USER_PAINT_ULTRA_TOKEN = "###USER_PAINT_ULTRA###";
    private static final String USER_PAINT_ULTRA_KEY = "user_paint_ultra";

    /**
     * An empty map removes the key instead of storing an empty set. If the account has no
     * preferences yet, it is marked initialized before writing. Every save ends with
     * notifyPaintChanged, which refreshes state only for the current account.
     */
    private static void savePaints(String actorId, Map paints) {
        LogUtils.logDebugTagged(TAG, "Saving color map for username: " + actorId);
        LogUtils.logDebugTagged(TAG, "Size of saved map: " + paints.size());

        if(!StringUtils.isEmpty(actorId) && !SettingsHelper.hasAccountPreferencesFor(actorId)) {
            LogUtils.logInfoTagged(TAG, "Trying to save to an account that doesn't exist: " + actorId);
            SettingsHelper.markAccountInitialized(actorId);
            LogUtils.logDebugTagged(TAG, "Setup settings for account: " + actorId);
        }

        if(paints.size() > 0) {
            HashSet<String> setPref = new HashSet<>();
            for (Object key : paints.keySet()) {
                String keyString = (String) key;
                // The color is written as a signed decimal int so that loadPaints can read it back
                // with Integer.parseInt.
                setPref.add(keyString + USER_PAINT_ULTRA_TOKEN + (Integer) paints.get(keyString));
            }
            SettingsHelper.getAccountPreferencesForKey(LemmyApplication.getAppContext(), actorId, TAG).edit().putStringSet(USER_PAINT_ULTRA_KEY, setPref).apply();
        } else {
            SettingsHelper.getAccountPreferencesForKey(LemmyApplication.getAppContext(), actorId, TAG).edit().remove(USER_PAINT_ULTRA_KEY).apply();
        }
        notifyPaintChanged(actorId);
    }

    /**
     * Because the id is fixed per caller, a newer notification replaces the earlier one.
     */
    private static void showNotification(final int id, String title, String text, boolean ultraSubOnly) {
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(LemmyApplication.getAppContext(), ultraSubOnly ? NotificationChannels.getUltraChannelId() : NotificationChannels.getGenericChannelId())
                .setSmallIcon(ResourceIds.resId2131230973)
                .setContentTitle(title)
                .setContentText(text).setAutoCancel(true)
                .setSound(soundUri);
        NotificationManager notificationManager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Any changed account triggers the notification and refresh, but size counts every account
     * whose value is a map, changed or not: two map entries with one change read "Updated 2
     * accounts". The timestamp key is skipped and non-map values are ignored.
     */
    public static void updateFromJob(HashMap data) {
        // Data is account name -> hashmap of paints
        boolean showedNotification = false;
        int size = 0;
        for(Object key : data.keySet()) {
            String account = (String)key;
            if(StringUtils.equalsAnyIgnoreCase(account, "timestamp")) {
                continue;
            }
            Object val = data.get(account);
            LogUtils.logDebugTagged(TAG, "Found key: " + account + " " + val.getClass().getSimpleName() + " " + val);
            if(val instanceof HashMap) {
                boolean needsUpdate = updatePaintsFor(account, (HashMap) val);
                // needsUpdate is computed before the OR, so every account is still processed after
                // one of them reports a change.
                showedNotification = needsUpdate || showedNotification;
                size++;
            }
        }
        if (showedNotification) {
            showNotification(99, "User highlights updated!", "Updated " + size + " account" + (size != 1 ? "s" : ""), false);
            LogUtils.logDebugTagged(TAG, "Updating the UI from the job");
            // This refresh runs once after all accounts, on top of whatever savePaints already did
            // for each account.
            UserPaintManager.getInstance().reset();
            LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
            DefaultInstanceHolder.getInstance().post(new PaintChangedEvent());
        }
    }

    /**
     * The job sends color strings, which are parsed with Color.parseColor. An unparsable color is
     * skipped and the entries around it are kept. The result is saved only when it differs from
     * the stored map, and an empty job map clears the account's paints.
     */
    private static boolean updatePaintsFor(String account, HashMap data) {
        LogUtils.logDebugTagged(TAG, "\t\tAdding paint hashmap: " + account);
        // Despite its name, newPaints holds the currently stored map; possiblePaints is the one
        // built from the job.
        Map newPaints = loadPaints(account);
        Map possiblePaints = new NormalizedIntMap();
        for (Object keyObj : ((HashMap) data).keySet()) {
            try {
                String key = (String)keyObj;
                possiblePaints.put(key, Color.parseColor((String)((HashMap) data).get(key)));
            }catch(Exception e) {
                LogUtils.logException(e);
            }
        }
        // Relies on map equality between the parsed and stored maps, so a job that resends the
        // same colors causes no write.
        boolean changed = ObjectUtils.notEqual(possiblePaints, newPaints);
        LogUtils.logDebugTagged(TAG, "Adding from job for: " + account);
        LogUtils.logDebugTagged(TAG, "Save required: " + changed);
        if(changed) {
            savePaints(account, possiblePaints);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each stored entry is split on the token: the left part is the actor id and the right part
     * the decimal color. Entries with an empty name are skipped, and a missing or empty set gives
     * an empty map.
     */
    private static Map loadPaints(String actorId) {
        LogUtils.logDebugTagged(TAG, "Getting color map for account actor_id: " + actorId);
        Map paints = new NormalizedIntMap();
        SharedPreferences preferences = SettingsHelper.getAccountPreferencesForKey(LemmyApplication.getAppContext(), actorId, TAG);
        for(String entry : new HashSet<String>(preferences.getStringSet(USER_PAINT_ULTRA_KEY, new HashSet<String>()))) {
            String name = entry.split(USER_PAINT_ULTRA_TOKEN)[0];
            Integer color = Integer.parseInt(entry.split(USER_PAINT_ULTRA_TOKEN)[1]);
            if(!TextUtils.isEmpty(name)) {
                paints.put(name, color);
            }
        }
        LogUtils.logDebugTagged(TAG, "Color map size: " + paints.size());
        return paints;
    }

    public static UserPaintManager getInstance() {
        synchronized(lock) {
            if(instance == null) {
                instance = new UserPaintManager();
            }
            return instance;
        }
    }

    private static void onAddPaintResult(HttpsCallableResult result) {

    }

    private static void onAddPaintError(Exception e) {
        ToastUtils.showToast(ResourceIdsOne.errorAddingPaint);
    }

    private static void onRemovePaintResult(HttpsCallableResult result) {

    }

    private static void onRemovePaintError(Exception e) {
        ToastUtils.showToast(ResourceIdsOne.errorRemovingPaint);
    }

    /**
     * A chosen value of 0 means removal, matching the 0 that getPaintForName returns when there is
     * no paint; any other value is stored as hex.
     */
    private void onPaintChosen(String actorId, int chosen) {
        if(chosen == 0) {
            removePaint(AccountSingleton.getInstance().getActorId(), actorId);
        } else {
            addPaint(AccountSingleton.getInstance().getActorId(), actorId, ColorUtils.toHex(chosen));
        }
    }

    /**
     * Refreshes only when actorId is the current account's id, compared ignoring case, or its
     * handle, compared exactly. Edits to other accounts' maps change nothing in memory.
     */
    private static void notifyPaintChanged(String actorId) {
        LogUtils.logDebugTagged(TAG, "Notifying change: " + actorId);
        if(StringUtils.equalsAnyIgnoreCase(AccountSingleton.getInstance().getActorId(), actorId) || StringUtils.equals(Actor.toActorHandle(AccountSingleton.getInstance().getActorId()), actorId)) {
            LogUtils.logDebugTagged(TAG, "Username was current");
            UserPaintManager.getInstance().reset();
            LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
            DefaultInstanceHolder.getInstance().post(new PaintChangedEvent());
        }
    }

    public void choosePaint(Context context, Actor actor) {
        showPaintPicker(context, actor.getActorId());
    }

    /**
     * The checks run in order: without a network a toast is shown, without Ultra the preferences
     * open in Ultra mode, an existing paint is removed at once, and otherwise a picker opens with
     * the current color.
     */
    public void showPaintPicker(Context context, String actorId) {
        if(!NetworkUtils.isConnectedToNetwork(context)) {
            ToastUtils.showToast(ResourceIdsOne.noInternetConnection);
            return;
        }

        if(!UltraSubscriptions.isUltraActive()) {
            Intent intent = new Intent(context, PreferencesActivity.class);
            intent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.ultraPreferencesMode));
            context.startActivity(intent);
            return;
        }

        if(UserPaintManager.getInstance().hasPaintFor(actorId)) {
            UserPaintManager.getInstance().removePaint(AccountSingleton.getInstance().getActorId(), actorId);
        } else {
            // The picker's color callback goes through onPaintChosen, which applies the edit to
            // the current account.
            ColorPickerFragment colorPickerFragment = ColorPickerFragment.newInstance(getPaintForName(actorId), "Remove", true);
            colorPickerFragment.setOnColorSelectedListener(chosen -> onPaintChosen(actorId, chosen));
            colorPickerFragment.show(ContextUtils.getFragmentManager(context), ColorPickerFragment.TAG);
        }
    }

    /**
     * Returns silently if any argument is null or empty. paintColor must be a string
     * Color.parseColor accepts, such as #RRGGBB. The toast appears before the local save, and the
     * remote call that follows sends handles from Actor.toActorHandle.
     */
    public void addPaint(final String mainActorId, final String addedPaintActorId, final String paintColor) {
        LogUtils.logDebugTagged(TAG, "Adding color: " + mainActorId + " [" + addedPaintActorId + ":" + paintColor + "] ");

        if(StringUtils.isAnyEmpty(mainActorId, addedPaintActorId, paintColor)) {
            return;
        }

        ToastUtils.showToast(ResourceIdsOne.paintAdded);

        Map<String, Integer> paints = loadPaints(mainActorId);
        paints.remove(addedPaintActorId);
        paints.put(addedPaintActorId, Color.parseColor(paintColor));
        savePaints(mainActorId, paints);

        // Local paints are kept whatever happens remotely; a remote failure only shows a toast.
        if(!UltraSubscriptions.isUltraActive() || !StringUtils.contains(UltraSubscriptions.getStoredProductName(), ".AO-")) {
            LogUtils.logInfo("Skipped adding paint remotely");
            return;
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("purchase_token", UltraSubscriptions.getStoredProductName());
        params.put("account_username", Actor.toActorHandle(mainActorId));
        params.put("username", Actor.toActorHandle(addedPaintActorId));
        params.put("color", paintColor);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("addPaintWithDetails")
                .call(params)
                .addOnSuccessListener(result -> onAddPaintResult(result))
                .addOnFailureListener(e -> onAddPaintError(e));

    }

    /**
     * Makes the same local update as addPaint, without a toast or remote call.
     */
    public void addPaintFromNotification(final String mainActorId, final String addedPaintName, final String paintColor) {
        LogUtils.logDebugTagged(TAG, "Adding paint from notification: " + mainActorId + " [" + addedPaintName + " : " + paintColor + "]");

        if(StringUtils.isAnyEmpty(mainActorId, addedPaintName, paintColor)) {
            return;
        }

        Map<String, Integer> paints = loadPaints(mainActorId);
        paints.remove(addedPaintName);
        paints.put(addedPaintName, Color.parseColor(paintColor));
        savePaints(mainActorId, paints);
    }

    /**
     * Saving an empty map removes the stored key and still notifies.
     */
    public void clearPaints(String mainActorId) {
        final Map<String, Integer> paints = loadPaints(mainActorId);
        paints.clear();
        savePaints(mainActorId, paints);
    }

    /**
     * A null actor yields 0, the same value as an actor with no paint.
     */
    public Integer getPaintFor(Actor actor) {
        if(actor == null) {
            return 0;
        }
        return getPaintForName(actor.getActorId());
    }

    /**
     * Reads the cached map without the Ultra check that hasPaintFor applies.
     */
    public Integer getPaintForName(String actorId) {
        if(paints.containsKey(actorId)) {
            return (Integer)paints.get(actorId);
        }
        return 0;
    }

    /**
     * Returns the live cached map, not a copy.
     */
    public Map getPaints() {
        return paints;
    }

    public boolean hasPaint(Actor actor) {
        if(actor == null) {
            return false;
        }
        return hasPaintFor(actor.getActorId());
    }

    /**
     * Returns false for an empty id or without an active Ultra subscription, even when a paint is
     * stored.
     */
    public boolean hasPaintFor(String actorId) {
        if(StringUtils.isEmpty(actorId)) {
            return false;
        }
        if(!UltraSubscriptions.isUltraActive()) {
            return false;
        }
        return paints.containsKey(actorId);
    }

    /**
     * Replaces the singleton under the same lock as getInstance; the new instance loads paints for
     * whichever account is current at that moment.
     */
    public void reset() {
        synchronized(lock) {
            instance = new UserPaintManager();
        }
    }

    /**
     * Follows the same pattern as addPaint: local removal, save and notify come first, then the
     * removePaint call if the subscription allows it.
     */
    public void removePaint(String mainActorId, String actorIdToRemove) {
        LogUtils.logDebugTagged(TAG, "Removing paint: " + mainActorId + " [" + actorIdToRemove + "]");

        if(StringUtils.isAnyEmpty(mainActorId, actorIdToRemove)) {
            return;
        }

        ToastUtils.showToast(ResourceIdsOne.paintRemoved);

        Map<String, Integer> paints = loadPaints(mainActorId);
        paints.remove(actorIdToRemove);

        savePaints(mainActorId, paints);

        if(!UltraSubscriptions.isUltraActive() || !StringUtils.contains(UltraSubscriptions.getStoredProductName(), ".AO-")) {
            LogUtils.logInfo("Skipped removing paint remotely");
            return;
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("purchase_token", UltraSubscriptions.getStoredProductName());
        params.put("account_username", Actor.toActorHandle(mainActorId));
        params.put("username", Actor.toActorHandle(actorIdToRemove));

        FirebaseFunctions.getInstance()
                .getHttpsCallable("removePaint")
                .call(params)
                .addOnSuccessListener(result -> onRemovePaintResult(result))
                .addOnFailureListener(e -> onRemovePaintError(e));
    }

    /**
     * Makes the same local removal as removePaint, without a toast or remote call.
     */
    public void removePaintFromNotification(String mainActorId, String actorIdToRemove) {
        LogUtils.logDebugTagged(TAG, "Removing paint from notification: " + mainActorId + " [" + actorIdToRemove + "]");

        if(StringUtils.isAnyEmpty(mainActorId, actorIdToRemove)) {
            return;
        }

        Map<String, Integer> paints = loadPaints(mainActorId);
        paints.remove(actorIdToRemove);

        savePaints(mainActorId, paints);
    }
}
