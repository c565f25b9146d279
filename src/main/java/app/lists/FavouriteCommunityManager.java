/*
 * Holds the current account's favourite communities and keeps them in step with a remote copy. A
 * local edit changes the in-memory ActorList, saves it and posts a CommunitiesChangedEvent. Only
 * then, and only for an active Ultra subscription whose stored product name contains a marker,
 * does it call a Firebase callable function; a failure shows a toast and the local change stays.
 * In the other direction, updateFromJob writes per-account lists sent by a job, reloads the
 * current list and notifies. setFavourites saves a new order and hands a copy to a background
 * thread for syncing.
 */
package app.lists;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import app.util.NotificationChannels;

import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;

import androidx.core.app.NotificationCompat;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.actor.Actor;
import app.model2.CommunitiesChangedEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.ActorList;
import app.ui.common.ToastUtils;
import app.util2.LogUtils;
import billing.UltraSubscriptions;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public final class FavouriteCommunityManager {

    private static final Object lock = new Object();

    private static FavouriteCommunityManager instance = null;

    /**
     * Unlike CommunityManager's list, this one is never sorted here; getFavourites hands out this
     * same object.
     */
    private ActorList favourites;

    private FavouriteCommunityManager() {
        loadFavourites();
    }

    /**
     * Because the id is fixed, a later notification with the same id replaces the earlier one;
     * ultraSubOnly picks the channel.
     */
    private static void showNotification(final int id, String title, String text, boolean ultraSubOnly) {
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(LemmyApplication.getAppContext(), ultraSubOnly ? NotificationChannels.getUltraChannelId() : NotificationChannels.getGenericChannelId())
                .setSmallIcon(ResourceIds.resId2131231100)
                .setContentTitle(title)
                .setContentText(text).setAutoCancel(true)
                .setSound(soundUri);
        NotificationManager notificationManager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Counts only accounts whose stored list actually changed: two changed accounts read "Updated
     * 2 accounts", one reads "Updated 1 account". When none changed, nothing is shown, reloaded or
     * posted.
     */
    public static void updateFromJob(HashMap data) {
        // Data is account name -> hashmap of favourites
        int updated = 0;
        for(Object key : data.keySet()) {
            String account = (String)key;
            // A key named timestamp, in any letter case, is not an account and is skipped.
            if(StringUtils.equalsAnyIgnoreCase(account, "timestamp")) {
                continue;
            }
            Object val = data.get(account);
            LogUtils.logDebug("Found fav key: " + account + " " + val.getClass().getSimpleName() + " " + val);
            // Values that are not maps are logged and ignored.
            if(val instanceof HashMap && updateAccountFavourites(account, (HashMap) val)) {
                updated++;
            }
        }
        if (updated > 0) {
            showNotification(97, "User favorites updated!", "Updated " + updated + " account" + (updated != 1 ? "s" : ""), false);
            // Reloads so the in-memory list reflects what the job just wrote.
            FavouriteCommunityManager.getInstance().loadFavourites();
            DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
        }
    }

    /**
     * Builds a fresh list from the serialized strings under "fav" and saves it only when
     * ActorList's equals says it differs from the stored one. A missing "fav" key gives an empty
     * list, which clears a stored non-empty list. The try wraps the whole loop, so a bad entry
     * stops parsing there: entries before it are kept and later ones are dropped.
     */
    private static boolean updateAccountFavourites(String account, HashMap favourites) {
        ActorList existingFavourites = ActorList.loadActorListNamed(account, FavouriteCommunityManager.getStorageKey());
        ActorList newFavourites = new ActorList();
        if(favourites.containsKey("fav")) {
            try {
                for (String serializedFavourite : (ArrayList<String>)favourites.get("fav")) {
                    newFavourites.add(new Actor(serializedFavourite));
                }
            } catch(Exception e) {
                LogUtils.logException(e);
            }
        }
        boolean changed = ObjectUtils.notEqual(existingFavourites, newFavourites);
        LogUtils.logDebugTagged("FavouriteCommunityManager", "Adding from job for: " + account);
        LogUtils.logDebugTagged("FavouriteCommunityManager", "Save required: " + changed);
        if(changed) {
            newFavourites.saveActorListNamed(account, FavouriteCommunityManager.getStorageKey());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lazily creates the single instance under the lock; the constructor loads the list from
     * storage.
     */
    public static FavouriteCommunityManager getInstance() {
        synchronized(lock) {
            if(instance == null) {
                instance = new FavouriteCommunityManager();
            }
            return instance;
        }
    }

    public static String getStorageKey() {
        return "lemmy_favorites";
    }

    /**
     * Success needs no handling; only failures are reported.
     */
    private static void onAddFavResult(HttpsCallableResult result) {

    }

    /**
     * Only shows a toast; the favourite already saved locally is not rolled back.
     */
    private static void onAddFavError(Exception e) {
        ToastUtils.showToast(ResourceIdsOne.errorAddingFavourite);
    }

    private static void onRemoveFavResult(HttpsCallableResult result) {

    }

    private static void onRemoveFavError(Exception e) {
        ToastUtils.showToast(ResourceIdsOne.errorRemovingFavourite);
    }

    private static void onChangeOrderResult(HttpsCallableResult result) {

    }

    private static void onChangeOrderError(Exception e) {
        ToastUtils.showToast(ResourceIdsOne.errorChangingFavouriteOrder);
    }

    /**
     * Called from a background thread by setFavourites, which has already saved the new order
     * locally, so it is kept even when remote sync is skipped.
     */
    private void syncOrderRemotely(ActorList newFavourites) {
        if(!UltraSubscriptions.isUltraActive() || !StringUtils.contains(UltraSubscriptions.getStoredProductName(), ".AO-")) {
            return;
        }

        // favs lists the serialized actors in the order of newFavourites, and that order is what
        // the remote function receives.
        HashMap<String,Object> params = new HashMap<>();
        params.put("purchase_token", UltraSubscriptions.getStoredProductName());
        params.put("account_username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));
        List<String> serializedFavourites = new ArrayList<>();
        for(int i = 0; i < newFavourites.size(); i++) {
            serializedFavourites.add(newFavourites.get(i).serialize());
        }
        params.put("favs", serializedFavourites);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("changeFavOrder")
                .call(params)
                .addOnSuccessListener(result -> onChangeOrderResult(result))
                .addOnFailureListener(e -> onChangeOrderError(e));
    }

    /**
     * The isFavourite check here is what keeps addFavourite from adding a duplicate on this path.
     */
    public void toggleFavourite(Actor actor) {
        if(isFavourite(actor)) {
            removeFavourite(actor);
        } else {
            addFavourite(actor);
        }
    }

    /**
     * The local save and the event come first, so the favourite is kept even if the remote call is
     * skipped or fails.
     */
    public void addFavourite(Actor favourite) {
        favourites.add(favourite);
        favourites.saveActorList(getStorageKey());
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());

        // Remote sync runs only with an active Ultra subscription whose stored product name
        // contains ".AO-"; that same name is sent as purchase_token.
        if(!UltraSubscriptions.isUltraActive() || !StringUtils.contains(UltraSubscriptions.getStoredProductName(), ".AO-")) {
            LogUtils.logInfo("Skipped adding fav remotely");
            return;
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("purchase_token", UltraSubscriptions.getStoredProductName());
        // The server receives the current account's id as a handle from Actor.toActorHandle, plus
        // the favourite in serialized form.
        params.put("account_username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));
        params.put("fav", favourite.serialize());

        FirebaseFunctions.getInstance()
                .getHttpsCallable("addFav")
                .call(params)
                .addOnSuccessListener(result -> onAddFavResult(result))
                .addOnFailureListener(e -> onAddFavError(e));
    }

    /**
     * Edits the stored list of any named account, not just the current one, and uses
     * addActorIfAbsent so a repeat is ignored. No remote call is made; the in-memory list is then
     * reloaded and the change event posted.
     */
    public void addFavouriteForAccount(String account, String favourite) {
        ActorList favourites = ActorList.loadActorListNamed(account, getStorageKey());
        favourites.addActorIfAbsent(new Actor(favourite));
        favourites.saveActorListNamed(account, getStorageKey());
        loadFavourites();
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
    }

    public ActorList getFavourites() {
        return favourites;
    }

    public boolean isFavourite(Actor actor) {
        return favourites.contains(actor);
    }

    /**
     * Reads from storage only; callers such as updateFromJob post the event themselves.
     */
    public void loadFavourites() {
        favourites = ActorList.loadActorList(getStorageKey());
    }

    /**
     * Mirrors addFavourite: local removal, save and event come first, then the removeFav call
     * under the same subscription check.
     */
    public void removeFavourite(Actor favourite) {
        favourites.removeActor(favourite);
        favourites.saveActorList(getStorageKey());
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());

        if(!UltraSubscriptions.isUltraActive() || !StringUtils.contains(UltraSubscriptions.getStoredProductName(), ".AO-")) {
            LogUtils.logInfo("Skipped removing tag remotely");
            return;
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("purchase_token", UltraSubscriptions.getStoredProductName());
        params.put("account_username", Actor.toActorHandle(AccountSingleton.getInstance().getActorId()));
        params.put("fav", favourite.serialize());

        FirebaseFunctions.getInstance()
                .getHttpsCallable("removeFav")
                .call(params)
                .addOnSuccessListener(result -> onRemoveFavResult(result))
                .addOnFailureListener(e -> onRemoveFavError(e));
    }

    /**
     * Local-only counterpart of addFavouriteForAccount, for removal.
     */
    public void removeFavouriteForAccount(String account, String favourite) {
        ActorList favourites = ActorList.loadActorListNamed(account, getStorageKey());
        favourites.removeActor(new Actor(favourite));
        favourites.saveActorListNamed(account, getStorageKey());
        loadFavourites();
        DefaultInstanceHolder.getInstance().post(new CommunitiesChangedEvent());
    }

    /**
     * The in-memory list changes and is saved at once. Remote sync runs on a new thread with a
     * copy, and no change event is posted here.
     */
    public void setFavourites(ActorList actors) {
        favourites.clear();
        favourites.addAllActorsUnique(actors);
        favourites.saveActorList(getStorageKey());
        // The copy lets the background thread send this order even if favourites is edited again
        // before the thread runs.
        ActorList snapshot = new ActorList();
        snapshot.addAllActorsUnique(actors);
        new Thread(() -> syncOrderRemotely(snapshot)).start();
    }
}
