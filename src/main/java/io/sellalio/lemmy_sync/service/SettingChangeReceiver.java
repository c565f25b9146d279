/*
 * Handles the action button of a setting-change notification. It dismisses that notification using
 * the id extra, then writes the boolean value extra under the key extra through SettingsSingleton.
 */
package io.sellalio.lemmy_sync.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import org.apache.commons.lang3.StringUtils;

public class SettingChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", -1);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);

        String settingKey = intent.getStringExtra("key");
        boolean updateValue = intent.getBooleanExtra("value", false);

        // A missing or empty key skips the write, but the notification has already been cancelled.
        // A missing value defaults to false.
        if (StringUtils.isNotEmpty(settingKey)) {
            SettingsSingleton.getInstance().putBooleanPref(settingKey, updateValue);
        }
    }
}
