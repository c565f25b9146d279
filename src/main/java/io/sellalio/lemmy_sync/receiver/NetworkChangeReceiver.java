/*
 * Logs the connectivity state each time a broadcast arrives: whether the network is online,
 * whether wifi is connected or connecting, and whether mobile data is connected, all as reported
 * by NetworkUtils. It changes no state.
 */
package io.sellalio.lemmy_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.NetworkUtils;

import app.util2.LogUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug("Network changed!");
        LogUtils.logDebug("Network online: " + NetworkUtils.isNetworkConnected());
        LogUtils.logDebug("Network wifi connected: " + NetworkUtils.isWifiConnected());
        LogUtils.logDebug("Network wifi connecting: " + NetworkUtils.isWifiConnectedOrConnecting());
        LogUtils.logDebug("Network cell data available: " + NetworkUtils.isMobileConnected());
    }
}
