/*
 * When the system theme changes, reloads the Monet palette and then rebroadcasts
 * MonetThemeReceiver's action, so the palette is already reloaded when that broadcast is sent.
 */
package io.sellalio.lemmy_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.common.MonetColors;

import app.util2.LogUtils;

public class SystemMonetThemeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug("SYSTEM THEME CHANGED");

        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcastChange();
    }
}
