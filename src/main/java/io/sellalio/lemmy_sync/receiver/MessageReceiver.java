/*
 * Passes every received broadcast to MessagingScheduler.startIfEnabled with the receiving context;
 * neither the intent nor its action is inspected.
 */
package io.sellalio.lemmy_sync.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.messaging.MessagingScheduler;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MessagingScheduler.startIfEnabled(context);
    }
}
