/*
 * Sees every notification posted on the device. When one comes from a single hard-coded package
 * and push notifications are enabled in settings, it starts the messaging scheduler and removes
 * that notification.
 */
package io.sellalio.lemmy_sync.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.messaging.MessagingScheduler;

import app.util2.LogUtils;

public class AllNotificationService extends NotificationListenerService {
    static String logTag = "AllNotificationService";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtils.logInfoTagged(logTag, "Message: " + sbn.getPackageName());

        // The package match ignores case. Any other notification is only logged.
        if ("com.reddit.frontpage".equalsIgnoreCase(sbn.getPackageName())
                && SettingsSingleton.getSettings().pushNotifications) {
            LogUtils.logDebug("GOT NOTIFICATION");

            MessagingScheduler.startIfEnabled(this);

            cancelNotification(sbn.getKey());
        }
    }
}
