/*
 * Manages per-account user tags: a map from user handle to tag text, persisted in each account's
 * preferences as a string set under "user_tags" with entries joined by "###USER_TAG###". The
 * singleton caches only the map of the account that was current when it was built. Every write
 * loads the target account's map from preferences, edits it and saves it. saveTags then calls
 * notifyTagsChanged, which rebuilds the singleton through reset and signals the UI when that
 * account is current. addTag and removeTag also call Firebase functions when the subscription
 * check passes; the notification and remote-map paths write locally only.
 */
package app.lists;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import app.actor.Actor;
import app.dialog.SyncSourceMenu;
import app.image.IntegerRes;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.store.NormalizedStringMap;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.util.ContextUtils;
import app.util.NetworkUtils;
import app.util.NotificationChannels;
import app.util.PaintChangedEvent;
import app.util.SettingsHelper;
import app.util2.LogUtils;
import billing.UltraSubscriptions;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import androidx.core.app.NotificationCompat;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class TagManager {
  private static TagManager instance;
  /**
   * Serves both as the log tag and as the key argument that every tag read and write passes to
   * getAccountPreferencesForKey, so changing it changes that lookup.
   */
  private static final String LOG_TAG = "a0";
  private static final Object LOCK = new Object();

  /**
   * Tags of the account that was current at construction; the map is never refreshed in place,
   * because reset replaces the whole instance.
   */
  final private Map<String, String> tags;

  private TagManager() {
    this.tags = loadTags(AccountSingleton.getInstance().getActorId());
  }

  private static void saveTags(String accountHandle, Map<String, String> tagsMap) {
    LogUtils.logDebugTagged(LOG_TAG, "Saving tag map for username: " + accountHandle);
    LogUtils.logDebugTagged(LOG_TAG, "Size of saved map: " + tagsMap.size());
    LogUtils.logDebugTagged(LOG_TAG, "\t\tUsing lookup: " + TagManager.getPrefsKey());

    // A non-empty handle with no account preferences is marked initialized before writing; an
    // empty handle skips this step and is still written to.
    if (!StringUtils.isEmpty(accountHandle)) {
      if (!SettingsHelper.hasAccountPreferencesFor(accountHandle)) {
        LogUtils.logInfoTagged(LOG_TAG, "Trying to save to an account that doesn't exist: " + accountHandle);
        SettingsHelper.markAccountInitialized(accountHandle);
        LogUtils.logDebugTagged(LOG_TAG, "Setup settings for account: " + accountHandle);
      }
    }

    // Actually save the tags
    if (tagsMap.size() > 0) {
      // An entry survives a round trip through loadTags only while neither user nor tag contains
      // the separator, since loading splits on it.
      HashSet<String> storedTags = new HashSet<>();

      for (String user : tagsMap.keySet()) {
        String tag = tagsMap.get(user);
        String storedValue = user + TagManager.getTagSeparator() + tag;
        storedTags.add(storedValue);
      }

      SettingsHelper.getAccountPreferencesForKey(LemmyApplication.getAppContext(), accountHandle, TagManager.LOG_TAG)
              .edit()
              .putStringSet(getPrefsKey(), storedTags)
              .apply();
    } else {
      // An empty map removes the key instead of storing an empty set, so loadTags falls back to
      // its empty default.
      SettingsHelper.getAccountPreferencesForKey(LemmyApplication.getAppContext(), accountHandle, LOG_TAG)
              .edit()
              .remove(getPrefsKey())
              .apply();
    }

    // Runs after apply has updated the preferences in memory, so the reset it may trigger reloads
    // the new tags.
    TagManager.notifyTagsChanged(accountHandle);
  }

  /**
   * Posts an auto-cancelling notification with the default notification sound, on the channel from
   * getUltraChannelId when ultra is true and from getGenericChannelId otherwise.
   */
  private static void showNotification(int notificationId, String title, String message, boolean ultra) {
    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(LemmyApplication.getAppContext(), ultra
                    ? NotificationChannels.getUltraChannelId()
                    : NotificationChannels.getGenericChannelId());
    mBuilder.setSmallIcon(ResourceIds.notificationIcon);
    mBuilder.setContentTitle(title);
    mBuilder.setContentText(message);
    mBuilder.setAutoCancel(true);
    mBuilder.setSound(notificationSound);
    NotificationManager mNotificationManager =
            (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    mNotificationManager.notify(notificationId, mBuilder.build());
  }

  public static void syncTagsForAccount(Context context, Actor account) {
    syncTagsForUsername(context, account.getActorId());
  }

  /**
   * The checks run in order. Without a network it shows a toast. Without an active subscription it
   * opens PreferencesActivity with the "mode" extra from IntegerRes.ultraPreferencesMode.
   * Otherwise it toggles the tag: an existing tag is removed from the current account, and an
   * untagged user gets the SyncSourceMenu sheet.
   */
  public static void syncTagsForUsername(Context context, String username) {
    if (!NetworkUtils.isConnectedToNetwork(context)) {
      ToastUtils.showToast(ResourceIdsOne.noConnection);
      return;
    }

    if (!UltraSubscriptions.isUltraActive()) {
      Intent mainIntent = new Intent(context, PreferencesActivity.class);
      mainIntent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.ultraPreferencesMode));
      context.startActivity(mainIntent);
      return;
    }

    // hasTag reads the singleton's cached map, while removeTag reloads the current account's tags
    // from preferences.
    if (getInstance().hasTag(username)) {
      getInstance().removeTag(AccountSingleton.getInstance().getActorId(), username);
    } else {
      SheetLauncher.showForUser(SyncSourceMenu.class, ContextUtils.getFragmentManager(context), username);
    }
  }

  /**
   * Expects each key other than "timestamp" to be an account handle mapped to a HashMap of user to
   * tag; every key is logged, and values of other types are skipped.
   */
  public static void applyRemoteTagMaps(HashMap<String, Object> data) {
    boolean didAddTag = false;
    int totalAccounts = 0;

    for (String key : data.keySet()) {
      if (StringUtils.equalsAnyIgnoreCase(key, "timestamp"))
        continue;

      Object obj = data.get(key);
      LogUtils.logDebugTagged(LOG_TAG, "Found key: " + key + " " + obj.getClass().getSimpleName() + " " + obj);

      if (HashMap.class.isInstance(obj)) {
        boolean updated = TagManager.applyRemoteTags(key, (HashMap<String, String>) obj);
        // Counts every account map seen, changed or not: with maps for two accounts where only one
        // changed, the notification reads "Updated 2 accounts".
        totalAccounts++;

        if (updated) {
          didAddTag = true;
        }
      }
    }

    if (didAddTag) {
      showNotification(98, "User tags updated!", "Updated " + totalAccounts + " account" + (totalAccounts != 1 ? "s" : ""), false);
      LogUtils.logDebugTagged(LOG_TAG, "Updating the UI from the job");
      getInstance().reset();
      LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
      DefaultInstanceHolder.getInstance().post(new PaintChangedEvent());
    }
  }

  // Apply tags without doing any firebase stuff
  private static boolean applyRemoteTags(String accountHandle, HashMap<String, String> map) {
    // The remote map replaces the local one wholesale, so local users missing from map are
    // dropped.
    LogUtils.logDebugTagged(LOG_TAG, "\t\tAdding tag hashmap: " + accountHandle);
    Map<String, String> current = TagManager.loadTags(accountHandle);
    Map<String, String> intendedList = new NormalizedStringMap(String.CASE_INSENSITIVE_ORDER);
    boolean saveRequired = false;
    // If copying fails partway, the exception is logged and the partly filled map is still
    // compared and may be saved.
    try {
      for (String k : map.keySet()) {
        intendedList.remove(k);
        intendedList.put(k, map.get(k));
      }
    } catch (Exception ex) {
      LogUtils.logException(ex);
    }

    // Compared with notEqual, which calls the maps' equals, so an identical remote map causes no
    // save and no notification.
    saveRequired = ObjectUtils.notEqual(intendedList, current);
    LogUtils.logDebugTagged(LOG_TAG, "Adding from job for: " + accountHandle);
    LogUtils.logDebugTagged(LOG_TAG, "Save required: " + saveRequired);

    if (saveRequired) {
      TagManager.saveTags(accountHandle, intendedList);
      return true;
    }

    return false;
  }

  public static TagManager getInstance() {
    synchronized (LOCK) {
      if(instance == null)
        instance = new TagManager();

      return instance;
    }
  }

  /**
   * Reads only from preferences, never from the singleton, so it works for any account handle;
   * entries with an empty user part are skipped.
   */
  public static Map<String, String> loadTags(String accountHandle) {
    LogUtils.logDebugTagged(LOG_TAG, "Getting tag map for username: " + accountHandle);
    LogUtils.logDebugTagged(LOG_TAG, "\t\tUsing lookup: " + TagManager.getPrefsKey());
    Map<String, String> tags = new NormalizedStringMap(String.CASE_INSENSITIVE_ORDER);

    SharedPreferences sharedPreferences =
            SettingsHelper.getAccountPreferencesForKey(LemmyApplication.getAppContext(), accountHandle, TagManager.LOG_TAG);

    // never add to set being used as the result;
    // use a new one based on it if mutability is a must
    HashSet<String> originalTagSet = new HashSet<>(sharedPreferences.getStringSet(getPrefsKey(), new HashSet<>()));
    for (String tagged_user : originalTagSet) {
      // The -1 limit keeps trailing empty parts, so "bob###USER_TAG###" yields user "bob" with an
      // empty tag instead of a one-element array.
      String user = tagged_user.split(TagManager.getTagSeparator(), -1)[0];
      String tag = tagged_user.split(TagManager.getTagSeparator(), -1)[1];
      if (!TextUtils.isEmpty(user)) {
        tags.put(user, tag);
      }
    }

    LogUtils.logDebugTagged(LOG_TAG, "Tag map size: " + tags.size());
    return tags;
  }

  final public static String getTagSeparator() {
    return "###USER_TAG###";
  }

  final public static String getPrefsKey() {
    return "user_tags";
  }

  private static void onAddTagSuccess(HttpsCallableResult result) {
  }

  /**
   * The local save has already been applied when this runs, so a remote failure only shows a
   * toast.
   */
  private static void onAddTagFailure(Exception ex) {
    ToastUtils.showToast(ResourceIdsOne.addTagFailed);
  }

  private static void onRemoveTagSuccess(HttpsCallableResult result) {
  }

  private static void onRemoveTagFailure(Exception ex) {
    ToastUtils.showToast(ResourceIdsOne.removeTagFailed);
  }

  private static void notifyTagsChanged(String accountHandle) {
    LogUtils.logDebugTagged(LOG_TAG, "Notifying change...");
    // The written account counts as current if it equals the current actor ID ignoring case, or
    // exactly equals that ID converted with Actor.toActorHandle.
    if (StringUtils.equalsAnyIgnoreCase(
            AccountSingleton.getInstance().getActorId(),
            accountHandle)
            || StringUtils.equals(Actor.toActorHandle(AccountSingleton.getInstance().getActorId()), accountHandle)) {
      LogUtils.logDebugTagged(LOG_TAG, "Username was current");
      // The singleton is rebuilt from preferences before the MULTIPLE_POSTS_URI observers and the
      // PaintChangedEvent subscribers are notified, so they see the new map.
      getInstance().reset();
      LemmyApplication.getAppContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
      DefaultInstanceHolder.getInstance().post(new PaintChangedEvent());
    }
  }

  /**
   * Works on stored data rather than on this instance's map, so it still writes correctly when
   * called on an instance that reset has since replaced.
   */
  public void addTag(String accountHandle, String user, String tag) {
    LogUtils.logDebugTagged(LOG_TAG, "Adding tag: " + accountHandle + " [" + user + ":" + tag + "]");
    if (StringUtils.isAnyEmpty(accountHandle, user, tag))
      return;

    ToastUtils.showToast(ResourceIdsOne.tagAdded);
    Map<String, String> tags = TagManager.loadTags(accountHandle);
    tags.remove(user);
    tags.put(user, tag);
    TagManager.saveTags(accountHandle, tags);

    // Remote sync needs an active subscription and a stored product name containing ".AO-"; the
    // account and user handles are sent after conversion by Actor.toActorHandle.
    if (UltraSubscriptions.isUltraActive() && StringUtils.contains(UltraSubscriptions.getStoredProductName(), ".AO-")) {
      HashMap<String, String> data = new HashMap<>();
      data.put("purchase_token", UltraSubscriptions.getStoredProductName());
      data.put("account_username", Actor.toActorHandle(accountHandle));
      data.put("username", Actor.toActorHandle(user));
      data.put("tag", tag);

      FirebaseFunctions.getInstance()
              .getHttpsCallable("addTagWithDetails")
              .call(data)
              .addOnSuccessListener((result) -> onAddTagSuccess(result))
              .addOnFailureListener((ex) -> onAddTagFailure(ex));
    } else {
      LogUtils.logInfo("Skipped adding tag remotely");
    }
  }

  public void addTagFromNotification(String accountHandle, String user, String tag) {
    LogUtils.logDebugTagged(LOG_TAG, "Adding tag from notification: " + accountHandle + " [" + user + " : " + tag + "]");
    // Unlike addTag, accountHandle is not checked here, and there is no toast or remote call.
    if (StringUtils.isAnyEmpty(user, tag))
      return;

    Map<String, String> tags = TagManager.loadTags(accountHandle);
    tags.remove(user);
    tags.put(user, tag);
    TagManager.saveTags(accountHandle, tags);
  }

  public void clearTags(String loginName) {
    Map<String, String> tags = TagManager.loadTags(loginName);
    tags.clear();
    // Saving the emptied map removes the preference key for that account.
    TagManager.saveTags(loginName, tags);
  }

  public String getAccountTag(Actor account) {
    if (account == null)
      return null;

    // Reads the cached map with no subscription check, unlike hasTag.
    return tags.get(account.getActorId());
  }

  public String getTag(String accountHandle) {
    if (StringUtils.isEmpty(accountHandle))
      return null;

    return tags.get(accountHandle);
  }

  public Map<String, String> getTagMap() {
    return tags;
  }

  public boolean hasTagForAccount(Actor account) {
    if (account == null)
      return false;

    return hasTag(account.getActorId());
  }

  /**
   * Unlike getTag and getAccountTag, this answers false for every handle while no subscription is
   * active, even when a tag is stored.
   */
  public boolean hasTag(String accountHandle) {
    if (StringUtils.isEmpty(accountHandle))
      return false;

    // Tags require an active Ultra subscription
    if (!UltraSubscriptions.isUltraActive())
      return false;

    return tags.containsKey(accountHandle);
  }

  /**
   * Builds the replacement under the same lock as getInstance, so callers get either the old or
   * the new instance; references already held keep the old map.
   */
  public void reset() {
    synchronized (LOCK) {
      LogUtils.logDebugTagged(LOG_TAG, "Creating a new tag manager");
      instance = new TagManager();
    }
  }

  public void removeTag(String accountHandle, String user) {
    LogUtils.logDebugTagged(LOG_TAG, "Removing tag: " + accountHandle + " [" + user + "]");
    if (StringUtils.isAnyEmpty(accountHandle, user))
      return;

    // Removing a user who has no tag still saves, notifies and calls the remote function.
    ToastUtils.showToast(ResourceIdsOne.tagRemoved);
    Map<String, String> tags = TagManager.loadTags(accountHandle);
    tags.remove(user);
    TagManager.saveTags(accountHandle, tags);

    if (UltraSubscriptions.isUltraActive()
            && StringUtils.contains(UltraSubscriptions.getStoredProductName(), ".AO-")) {
      HashMap<String, String> params = new HashMap<>();
      params.put("purchase_token", UltraSubscriptions.getStoredProductName());
      params.put("account_username", Actor.toActorHandle(accountHandle));
      params.put("username", Actor.toActorHandle(user));

      FirebaseFunctions.getInstance()
              .getHttpsCallable("removeTag")
              .call(params)
              .addOnSuccessListener((result) -> onRemoveTagSuccess(result))
              .addOnFailureListener((ex) -> onRemoveTagFailure(ex));
    } else {
      LogUtils.logInfo("Skipped removing tag remotely");
    }
  }

  public void removeTagFromNotification(String accountHandle, String user) {
    LogUtils.logDebugTagged(LOG_TAG, "Removing tag from notification: " + accountHandle + " [" + user + "]");
    if (StringUtils.isAnyEmpty(accountHandle, user))
      return;

    // Local-only counterpart of removeTag, with no toast and no remote call.
    Map<String, String> tags = TagManager.loadTags(accountHandle);
    tags.remove(user);
    TagManager.saveTags(accountHandle, tags);
  }
}
