/*
 * Runs as a WorkManager job that checks mod mail for the signed-in account and shows one
 * notification summarizing it. startWork first checks for a stored JWT. Without one, the job
 * completes at once as success through ModMessageSkipCompleter. With one, it sends a
 * ModMailRequest whose listeners resolve the future through ModMessageJobCompleter. A non-null
 * response body becomes a single notification under the fixed id 1, which shows a conversation
 * count and the body as rendered text. A failed request ends the job as failure.
 */
package io.sellalio.lemmy_sync.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.util.NotificationChannels;
import app.util.SettingsHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;

import androidx.core.app.NotificationCompat;

import app.image.MarkdownUtils;
import app.image.ResourceIds;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.MainActivity;

import app.reddit.RedditRequestHelper;

import app.util2.LogUtils;

import app.work.FinishCallback;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import modmail.ModMailRequest;

public class ModMessageJobService extends ListenableWorker {
    public ModMessageJobService(@NonNull Context context,
                                @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebugTagged(MessagingWorker.TAG, "MessagingWorker started!");
        // Login is judged only by a stored JWT; no request is sent when none exists.
        if (AccountSingleton.hasStoredJwt(LemmyApplication.getAppContext())) {
            return CallbackToFutureAdapter.getFuture(this::startModMailCheck);
        } else {
            LogUtils.logDebugTagged(MessagingWorker.TAG, "Not logged in, skipping");
            // Skipping still returns a future, resolved right away as success, so the run is
            // reported as successful rather than failed.
            return CallbackToFutureAdapter.getFuture(this::skipModMailCheck);
        }
    }

    private Object startModMailCheck(CallbackToFutureAdapter.Completer completer) {
        ModMessageJobCompleter finishCallback = new ModMessageJobCompleter(this, completer);
        checkModMail(finishCallback);
        return finishCallback;
    }

    private Object skipModMailCheck(CallbackToFutureAdapter.Completer completer) {
        FinishCallback finishCallback = new ModMessageSkipCompleter(this, completer);
        // Completed synchronously inside the resolver, so the future is already done when
        // startWork returns.
        finishCallback.onFinished();
        return finishCallback;
    }

    private void checkModMail(FinishCallback callback) {
        LogUtils.logDebugTagged(MessagingWorker.TAG, "Checking Mod mail");

        ModMailRequest request = new ModMailRequest(LemmyApplication.getAppContext(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.logDebugTagged(MessagingWorker.TAG, "Mod mail body: " + response);
                // A null body skips building and posting the notification entirely.
                if (response != null) {
                    // Derived from the clock and cast to int, giving each run a different request
                    // code for its PendingIntent.
                    int intentId = (int) System.currentTimeMillis();

                    // Counts conversations by splitting on a double line break. For example,
                    // "a<br/><br/>b" gives 2 and a body without the separator gives 1.
                    // String.split drops trailing empty pieces, so "a<br/><br/>" also gives 1.
                    int conversationCount = response.split("<br/><br/>").length;

                    Intent intent = new Intent(LemmyApplication.getAppContext(), MainActivity.class);
                    intent.putExtra("messaging", 7);
                    // CLEAR_TOP with SINGLE_TOP delivers the intent to an existing MainActivity
                    // brought to the front instead of stacking a new instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivities(
                            LemmyApplication.getAppContext(),
                            intentId,
                            new Intent[]{intent},
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(LemmyApplication.getAppContext(), NotificationChannels.getMessagingChannelId());
                    builder.setSmallIcon(ResourceIds.modMailIcon);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setNumber(conversationCount);
                    builder.setContentTitle("Sync for reddit ModMail");
                    builder.setTicker("New ModMail");
                    builder.setContentText("New ModMail");
                    builder.setContentIntent(pendingIntent);
                    // The body is rendered from Markdown to HTML, then reduced to trimmed plain
                    // text for the expanded view.
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(MarkdownUtils.htmlToTrimmedText(MarkdownUtils.renderMarkdownBody(null, response))));
                    builder.setPriority(Notification.PRIORITY_MAX);

                    Notification notification = builder.build();

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Sound and LED are each on unless the account's MessagingService preferences
                    // turn them off; both default to true when unset.
                    if (SettingsHelper.getAccountPreferencesOrDefault(LemmyApplication.getAppContext(), "MessagingService").getBoolean("message_sound", true)) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                    if (SettingsHelper.getAccountPreferencesOrDefault(LemmyApplication.getAppContext(), "MessagingService").getBoolean("message_led", true)) {
                        notification.ledARGB = 0xFFFF6600;
                        // The LED blinks 250 ms on and 1000 ms off while the notification is
                        // shown.
                        notification.ledOnMS = 250;
                        notification.ledOffMS = 1000;
                        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    }

                    NotificationManager manager = (NotificationManager) LemmyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Cancelling id 1 before notifying replaces any earlier mod mail notification,
                    // so at most one exists at a time.
                    manager.cancel(1);
                    manager.notify(1, notification);
                }
                // Runs whether or not a body arrived, so a null response still ends the job as
                // success.
                callback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.execute();
            }
        });
        RedditRequestHelper.addRequest(request);
    }
}
