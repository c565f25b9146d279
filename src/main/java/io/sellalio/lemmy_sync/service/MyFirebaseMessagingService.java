/*
 * Handles Firebase Cloud Messaging pushes according to the type field in the data payload.
 * Depending on the type, it shows plain or actionable notifications, stores or clears subscription
 * purchases behind image notifications, or updates favourite communities, user paints and tags.
 * List and event updates are posted to the main looper, where the static helpers near the end run
 * them. Subscription notifications are issued only after Glide loads their image. Notification ids
 * keep the kinds apart: 0 for plain, 1 for subscribe and restore, 2 shared by cancelled and
 * expired, and the setting key's hash for setting changes.
 */
package io.sellalio.lemmy_sync.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.util.AppIconHelper;
import app.util.NotificationChannels;

import com.bumptech.glide.Glide;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.lists.TagManager;
import app.lists.FavouriteCommunityManager;
import app.lists.UserPaintManager;

import app.support.DefaultInstanceHolder;

import androidx.core.app.NotificationCompat;

import app.image.ResourceIds;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.receiver.UltraReceiver;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabTagsJob;

import billing.UltraSubscriptions;

import events.UltraRestoreFailedEvent;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void storeToken(String token) {

    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtils.logInfoTagged(logTag, "From: " + remoteMessage.getFrom());

        // The data and notification payloads are handled independently. If the data branch ends in
        // showNotification and a notification payload is also present, the second call replaces
        // the first, because both use id 0.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            LogUtils.logInfoTagged(logTag, "Message data payload: " + remoteMessage.getData());

            logShortTaskDone();

            // A missing key gives null. For the paint and tag types, title is passed on as the
            // name and body as the colour.
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("body");
            String type = remoteMessage.getData().get("type");
            String token = remoteMessage.getData().get("purchase_token");
            String sku = remoteMessage.getData().get("sku");

            LogUtils.logInfoTagged(logTag, "Type: " + type);

            // equalsAnyIgnoreCase with one candidate is a case-insensitive equality that is false
            // for a null type. A payload with no type therefore skips every branch and ends in
            // showNotification. The prefix checks further down use startsWith, which is
            // case-sensitive.
            if (StringUtils.equalsAnyIgnoreCase("settings-change", type)) {
                String settingKey = remoteMessage.getData().get("key");
                // parseBoolean is true only for "true" in any case. A missing or other value
                // becomes false.
                boolean updateValue = Boolean.parseBoolean(remoteMessage.getData().get("value"));

                showSettingChangeNotification(title, body, settingKey, updateValue);
            } else if (StringUtils.equalsAnyIgnoreCase("subscribe", type)) {
                handleSubscription(title, body, sku, token);
            } else if (StringUtils.equalsAnyIgnoreCase("cancelled", type)) {
                // The broadcast goes out before the image load starts, so it does not depend on
                // the notification ever appearing.
                UltraReceiver.broadcastChange();

                showCancelledNotification(title, body);
            } else if (StringUtils.equalsAnyIgnoreCase("expired", type)) {
                showExpiredNotification(title, body);
            } else if (StringUtils.equalsAnyIgnoreCase("lifetime-cancelled", type)) {
                // Treated the same as expired, so this also clears the stored subscription.
                showExpiredNotification(title, body);
            } else if (StringUtils.equalsAnyIgnoreCase("restore", type)) {
                // A restore stores the purchase exactly as a new subscription does.
                handleSubscription(title, body, sku, token);
            } else if (StringUtils.equalsAnyIgnoreCase("restore-failed", type)) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                // The restore-failed event is posted through DefaultInstanceHolder from the main
                // thread.
                mainThreadHandler.post(MyFirebaseMessagingService::postRestoreFailedEvent);
            } else if (StringUtils.equalsAnyIgnoreCase("renwed", type)) {
                // Renewals need no action
            }

            else if (StringUtils.startsWith(type, "fav-add#")) {
                // replace removes every occurrence of the prefix, so fav-add#pics becomes pics.
                // The body is passed along as the friendly name.
                String favourite = type.replace("fav-add#", "");

                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post((() -> addFavorite(favourite, body)));
            } else if (StringUtils.startsWith(type, "fav-remove#")) {
                String favourite = type.replace("fav-remove#", "");

                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post((() -> removeFavorite(favourite, body)));
            } else if (StringUtils.startsWith(type, "paint-add#")) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                // The full type string is passed, and the helper pulls out the part after '#'
                // itself.
                mainThreadHandler.post(() -> addPaint(type, title, body));
            } else if (StringUtils.startsWith(type, "paint-remove#")) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(() -> removePaint(type, title));
            } else if (StringUtils.startsWith(type, "paint-clear#")) {
                LogUtils.logDebug("TYPE: " + type);
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(() -> clearPaint(type));
            } else if (StringUtils.startsWith(type, "tag-add#")) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(() -> addTag(type, title, body));
            } else if (StringUtils.startsWith(type, "tag-remove#")) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(() -> removeTag(type, title));
            } else if (StringUtils.startsWith(type, "tag-clear#")) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(() -> clearTags(type));
            } else if (StringUtils.startsWith(type, "tag-refresh-all")) {
                Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                mainThreadHandler.post(() -> refreshAllTags());
            } else {
                // Any other type, including an unknown prefix, shows a plain notification.
                showNotification(title, body);
            }
        }

        if (remoteMessage.getNotification() != null) {
            LogUtils.logInfoTagged(logTag, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            showNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody());
        }
    }

    private void logShortTaskDone() {
        LogUtils.logInfoTagged(logTag, "Short lived task is done.");
    }

    /**
     * Always uses id 0, so each plain notification replaces the previous one. No content intent is
     * set, so a tap only dismisses it.
     */
    private void showNotification(String title, String messageBody) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationChannels.getMessagingChannelId())
                .setSmallIcon(AppIconHelper.getDefaultIconRes())
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * The id is the key's hashCode, so a repeated push for the same key replaces its notification.
     * The id also travels in the intent so SettingChangeReceiver can cancel it. settingKey must be
     * non-null here, because hashCode is called on it.
     */
    private void showSettingChangeNotification(String title, String messageBody, String settingKey, boolean updatedValue) {
        int id = settingKey.hashCode();

        Intent intent = new Intent(getContext(), SettingChangeReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("key", settingKey);
        intent.putExtra("value", updatedValue);

        // Every setting change uses request code 0 and the same receiver, and extras do not make
        // PendingIntents distinct. FLAG_CANCEL_CURRENT therefore cancels the intent held by any
        // earlier setting notification, and only the newest action stays live.
        PendingIntent targetIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The action button reads Enable when the pushed value is true and Disable when it is
        // false.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationChannels.getMessagingChannelId())
                .setSmallIcon(AppIconHelper.getDefaultIconRes())
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .addAction(ResourceIds.settingActionIcon, updatedValue ? "Enable" : "Disable", targetIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, notificationBuilder.build());
    }

    /**
     * Stores the purchase at once, then loads an image with Glide against the application context.
     * The notification is built only in onResourceReady, so it appears after the image loads and
     * not at all if the load fails.
     */
    private void handleSubscription(String title, String messageBody, String sku, String purchaseToken) {
        UltraSubscriptions.storePurchase(sku, purchaseToken);

        String imagePath = "https://i.imgur.com/cl7SeBj.jpg";

        Glide.with(LemmyApplication.getAppContext())
                .load(imagePath)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition glideAnimation) {
                        // This cast, and the BitmapDrawable cast below, assume Glide delivered a
                        // bitmap-backed drawable.
                        showImageNotification((Drawable) resource, glideAnimation);
                    }

                    public void showImageNotification(Drawable resource, Transition glideAnimation) {
                        // A tap opens the subscriptions screen, and FLAG_ONE_SHOT lets that intent
                        // fire only once.
                        PendingIntent contentIntent = PendingIntent.getActivity(
                                MyFirebaseMessagingService.this.getContext(), 0,
                                UltraSubscriptions.subscriptionsIntent(),
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        // Set up notification
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                MyFirebaseMessagingService.this.getContext(), NotificationChannels.getMessagingChannelId())
                                .setSmallIcon(AppIconHelper.getDefaultIconRes())
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(((BitmapDrawable) resource).getBitmap()))
                                .setContentTitle(title)
                                .setContentText(messageBody)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(contentIntent);

                        // Get an instance of the Notification manager
                        NotificationManager mNotifyManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Issue the notification
                        mNotifyManager.notify(1, builder.build());
                    }
                });
    }

    /**
     * Follows the same flow as handleSubscription but stores nothing, and issues the notification
     * under id 2.
     */
    private void showCancelledNotification(String title, String messageBody) {
        String imagePath = "https://i.imgur.com/Njynm4P.jpg";

        Glide.with(LemmyApplication.getAppContext())
                .load(imagePath)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition glideAnimation) {
                        showImageNotification((Drawable) resource, glideAnimation);
                    }

                    public void showImageNotification(Drawable resource, Transition glideAnimation) {
                        PendingIntent contentIntent = PendingIntent.getActivity(
                                MyFirebaseMessagingService.this.getContext(), 0,
                                UltraSubscriptions.subscriptionsIntent(),
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        // Set up notification
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                MyFirebaseMessagingService.this.getContext(), NotificationChannels.getMessagingChannelId())
                                .setSmallIcon(AppIconHelper.getDefaultIconRes())
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(((BitmapDrawable) resource).getBitmap()))
                                .setContentTitle(title)
                                .setContentText(messageBody)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(contentIntent);

                        // Get an instance of the Notification manager
                        NotificationManager mNotifyManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Issue the notification
                        mNotifyManager.notify(2, builder.build());
                    }
                });
    }

    /**
     * The subscription is cleared before the image load starts, so the clearing takes effect even
     * if the notification never shows.
     */
    private void showExpiredNotification(String title, String messageBody) {
        // Expire token
        UltraSubscriptions.clearSubscription();

        String imagePath = "https://i.imgur.com/Njynm4P.jpg";

        Glide.with(LemmyApplication.getAppContext())
                .load(imagePath)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition glideAnimation) {
                        showImageNotification((Drawable) resource, glideAnimation);
                    }

                    public void showImageNotification(Drawable resource, Transition glideAnimation) {
                        PendingIntent contentIntent = PendingIntent.getActivity(
                                MyFirebaseMessagingService.this.getContext(), 0,
                                UltraSubscriptions.subscriptionsIntent(),
                                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                        // Set up notification
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                                MyFirebaseMessagingService.this.getContext(), NotificationChannels.getMessagingChannelId())
                                .setSmallIcon(AppIconHelper.getDefaultIconRes())
                                .setStyle(new NotificationCompat.BigPictureStyle()
                                        .bigPicture(((BitmapDrawable) resource).getBitmap()))
                                .setContentTitle(title)
                                .setContentText(messageBody)
                                .setAutoCancel(true)
                                .setSound(defaultSoundUri)
                                .setContentIntent(contentIntent);

                        // Get an instance of the Notification manager
                        NotificationManager mNotifyManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        // Shares id 2 with the cancelled notification, so an expiry replaces a
                        // cancellation that is still shown.
                        mNotifyManager.notify(2, builder.build());
                    }
                });
    }

    // Post events
    private static void postRestoreFailedEvent() {
        // Runs on the main looper through a method reference for restore-failed messages.
        DefaultInstanceHolder.getInstance().post(new UltraRestoreFailedEvent());
    }

    // Execute on main thread
    private static void addFavorite(String subredditName, String friendlyName) {
        // Runs on the main looper. subredditName is the type with its prefix removed, and
        // friendlyName is the message body.
        FavouriteCommunityManager.getInstance().addFavouriteForAccount(subredditName, friendlyName);
    }

    private static void removeFavorite(String subredditName, String friendlyName) {
        FavouriteCommunityManager.getInstance().removeFavouriteForAccount(subredditName, friendlyName);
    }

    /**
     * split("#")[1] is the text between the first '#' and any second '#', so paint-add#alice gives
     * alice and paint-add#a#b gives a. A type with nothing after '#' splits into one element, and
     * reading index 1 then throws inside the posted runnable.
     */
    private static void addPaint(String type, String subredditName, String color) {
        UserPaintManager.getInstance().addPaintFromNotification(
                type.split("#")[1], subredditName, color);
    }

    /**
     * Uses the same extraction as addPaint, with the message title arriving as subredditName.
     */
    private static void removePaint(String type, String subredditName) {
        UserPaintManager.getInstance().removePaintFromNotification(
                type.split("#")[1], subredditName);
    }

    /**
     * Clears the paints for the part of the type after '#'.
     */
    private static void clearPaint(String type) {
        UserPaintManager.getInstance().clearPaints(
                type.split("#")[1]);
    }

    /**
     * Tag counterpart of addPaint: it uses the part after '#', the title as the name and the body
     * as the colour.
     */
    private static void addTag(String type, String subredditName, String color) {
        TagManager.getInstance().addTagFromNotification(
                type.split("#")[1], subredditName, color);
    }

    private static void removeTag(String type, String subredditName) {
        TagManager.getInstance().removeTagFromNotification(
                type.split("#")[1], subredditName);
    }

    private static void clearTags(String type) {
        TagManager.getInstance().clearTags(
                type.split("#")[1]);
    }

    /**
     * tag-refresh-all is matched by prefix, so any type that starts with it schedules the tag job.
     */
    private static void refreshAllTags() {
        UltraGrabTagsJob.scheduleTagsJob();
    }

    /**
     * Returns the service itself. The anonymous Glide targets reach it as
     * MyFirebaseMessagingService.this.getContext().
     */
    public Context getContext() {
        return this;
    }

    /**
     * Logs the refreshed registration token and passes it to storeToken.
     */
    @Override
    public void onNewToken(String mToken) {
        LogUtils.logInfoTagged(logTag, "Refreshed token: " + mToken);
        storeToken(mToken);
    }

    /**
     * Being a static constant, it is set when the class initialises, so every method above can use
     * it even though it is declared last.
     */
    private static final String logTag = "MyFirebaseMsgService";
}
