/*
 * Receives broadcasts without acting on them, because onReceive has an empty body.
 */
package io.sellalio.lemmy_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MonetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
