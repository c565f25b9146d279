package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import io.sellalio.lemmy_sync.LemmyApplication;

/**
 * NotificationChannel exists only from API 26, so the create methods must only be called there.
 * IDs are persistent keys: changing one makes a new channel instead of renaming the old one.
 */
public abstract class NotificationChannels {
    /**
     * Channel ID to use for app alerts.
     */
    private static String passiveChannel = "sync_passive";

    /**
     * Channel ID to use for generic notifications e.g. downloading images.
     */
    private static String genericChannel = "sync_generic";

    /**
     * Channel ID to use for generic error notifications e.g. a failed download.
     */
    private static String genericErrorChannel = "sync_generic_error";

    /**
     * Channel ID to use for messages.
     */
    private static String messagingChannel = "sync_messaging";

    /**
     * Channel ID to use for Ultra subscription notifications.
     */
    private static String ultraChannel = "sync_ultra";

    public static String getPassiveChannelId() {
        return genericErrorChannel;
    }

    public static String getGenericChannelId() {
        return genericChannel;
    }

    public static String getMessagingChannelId() {
        return messagingChannel;
    }

    public static String getUltraChannelId() {
        return ultraChannel;
    }


    /**
     * Creating a channel with an existing ID does not add a duplicate, so this can run on every
     * launch. The name and description are updated; lights and vibration stay as first created.
     */
    public static void createGenericErrorChannel() {
        // Get a notification manager to build with
        NotificationManager notificationManager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Set up the generic error channel
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // High importance lets these alerts make sound and show over other apps. This shares its
        // display name with the generic channel and differs only in description.
        NotificationChannel notificationChannel = new NotificationChannel(genericErrorChannel, "Sync for Lemmy generic notifications", importance);
        notificationChannel.setDescription("Generic error notifications (e.g. a download failed)");
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static void createGenericChannel() {
        // Get a notification manager to build with
        NotificationManager notificationManager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Set up the generic channel
        int importance = NotificationManager.IMPORTANCE_LOW;
        // Low importance shows silently, which suits ongoing work like downloads.
        NotificationChannel notificationChannel = new NotificationChannel(genericChannel, "Sync for Lemmy generic notifications", importance);
        notificationChannel.setDescription("Generic notifications (e.g. downloading images etc)");
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static void createMessagingChannel() {
        // Get a notification manager to build with
        NotificationManager notificationManager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Set up the messaging channel
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel(messagingChannel, "Sync for Lemmy message notifications", importance);
        notificationChannel.setDescription("Message notifications");
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static void createAlertsChannel() {
        // Get a notification manager to build with
        NotificationManager notificationManager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Set up the alerts channel
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // High importance, but lights and vibration are off.
        NotificationChannel notificationChannel = new NotificationChannel(passiveChannel, "Sync for Lemmy app alerts", importance);
        notificationChannel.setDescription("App alert notifications");
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static void createUltraChannel() {
        // Get a notification manager to build with
        NotificationManager notificationManager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Set up the ultra channel
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel(ultraChannel, "Sync Ultra subscription notifications", importance);
        notificationChannel.setDescription("Ultra subscription notifications");
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
