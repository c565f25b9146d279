/*
 * Runs an activity's startup work. Background jobs are scheduled on every call. On a fresh start
 * only (no saved state) it fetches remote config, schedules the subscription jobs, may check the
 * instance status and may start an in-app update check. The status check answers asynchronously
 * through handleStartupResult, which opens ServerStatusSheet when the server is reported down. The
 * changelog check comes first because the rating prompt is shown only when no changelog was.
 */
package app.util;

import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;

import app.dialog.ServerStatusSheet;
import app.messaging.MessagingScheduler;
import app.reddit.RedditRequestHelper;
import app.request.InstanceStatusRequest;
import app.summary.SheetLauncher;
import io.sellalio.lemmy_sync.jobs.CheckCommunitiesJob;
import io.sellalio.lemmy_sync.jobs.GrabInstancesJob;
import io.sellalio.lemmy_sync.jobs.MessageCountJob;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabFavsJob;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabPaintsJob;
import io.sellalio.lemmy_sync.ultra.jobs.UltraGrabTagsJob;

import org.apache.commons.lang3.StringUtils;

public abstract class LifecycleHelper {

    /**
     * The callback can arrive after the activity started exiting, so it does nothing then. isUp
     * must not be null, as unboxing it would throw NullPointerException.
     */
    private static void handleStartupResult(AppCompatActivity activity, Boolean isUp) {
        if (ContextUtils.isActivityBusy(activity)) return;
        if (!isUp) SheetLauncher.showWithoutArgs(ServerStatusSheet.class, ContextUtils.getFragmentManager(activity));
    }

    public static final void runStartupTasks(AppCompatActivity appCompatActivity, Bundle savedInstanceState) {
        // These three jobs and the messaging scheduler run on every call, including when the
        // activity is recreated with saved state.
        CheckCommunitiesJob.scheduleCheck();
        GrabInstancesJob.scheduleGrab();
        MessageCountJob.scheduleMessageCount();
        MessagingScheduler.startIfEnabled(appCompatActivity);
        if (savedInstanceState == null) {
            RemoteConfigHelper.fetchRemoteConfig();
        }
        if (savedInstanceState == null) {
            UltraGrabPaintsJob.schedulePaintsJob();
            UltraGrabTagsJob.scheduleTagsJob();
            UltraGrabFavsJob.scheduleFavsJob();
        }
        // Is lemmy instance up? only on startup
        if (NetworkUtils.isConnectedToNetwork(appCompatActivity) && savedInstanceState == null && StringUtils.equalsIgnoreCase(AccountSingleton.getInstance().getLemmyInstance(), "lemmy.world")) {
            InstanceStatusRequest isReddtiInstanceUpRequest = new InstanceStatusRequest(result -> handleStartupResult(appCompatActivity, result));
            RedditRequestHelper.addRequest(isReddtiInstanceUpRequest);
        }
        boolean hasChangelogs = ChangelogHelper.checkChangelog(appCompatActivity);
        if (!hasChangelogs) RatingsHelper.showRatingPromptIfNeeded(appCompatActivity);
        // The in-app update check runs only below API level 34, on a fresh start and with
        // updateReminder on.
        if (savedInstanceState == null && Build.VERSION.SDK_INT < 34 && SettingsSingleton.getSettings().updateReminder) {
            new InAppUpdater().checkForUpdates(appCompatActivity);
        }
        // Subscribes to the lemmy messaging topic on every call.
        FirebaseMessaging.getInstance().subscribeToTopic("lemmy");
    }
}
