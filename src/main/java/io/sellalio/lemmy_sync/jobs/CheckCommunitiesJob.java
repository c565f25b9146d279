/*
 * WorkManager worker that refreshes cached account data from the site: with a logged-in account it
 * replaces followed and moderated communities, admins and blocks, otherwise only admins.
 * scheduleCheck records the current actor id in the work input and enqueues replacing unique work;
 * startWork reads that id back, and each response is dropped if the account's actor id has changed
 * since. Every path, success, abort or error, ends in the finisher's onFinished, so the shown code
 * always reports success and the backoff setting is not exercised.
 */
package io.sellalio.lemmy_sync.jobs;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import app.api.SiteWithUserRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.errors.JwtError;
import com.google.common.util.concurrent.ListenableFuture;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.receiver.JwtReceiver;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.concurrent.TimeUnit;

import app.lists.AdminList;
import app.lists.BlockedList;
import app.lists.CommunityManager;
import app.lists.ModeratedCommunityManager;

import app.state.SiteState;

import org.apache.commons.lang3.StringUtils;

import app.reddit.RedditRequestHelper;

import app.work.FinishCallback;
import app.work.WorkScheduler;

public class CheckCommunitiesJob extends ListenableWorker {
    /**
     * Unique work name; a new scheduleCheck cancels and replaces any pending or running check
     * under it.
     */
    static String JOB_TAG = "check_communities";

    /**
     * Actor id captured at scheduling time and read from input data in startWork; null if the
     * account had none.
     */
    private String cachedActorId;


    public CheckCommunitiesJob(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    private void checkLoggedInCommunities(final FinishCallback callback) {
        final boolean authFetch = true;
        SiteWithUserRequest loggedInSite = new SiteWithUserRequest(authFetch, new Response.Listener<SiteState>() {
            @Override
            public void onResponse(final SiteState response) {
                // Checked before any list is touched, so a response meant for a previous account
                // cannot overwrite the new account's lists.
                if (isActorChanged()) {
                    LogUtils.logDebugTagged("CheckCommunitiesJob", "Invalid actor_id detected. Aborting");
                    callback.onFinished();
                    return;
                }
                // Each list is replaced wholesale with the server's copy rather than merged.
                CommunityManager.getInstance().replaceCommunities(response.follows);
                ModeratedCommunityManager.getInstance().setModerated(response.moderates);
                AdminList.getInstance().replaceAdmins(response.admins);
                BlockedList.getInstance().replaceAll(response.blocks);
                callback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A JwtError is broadcast so listeners can react to the token problem; the job
                // still finishes normally.
                if ((error instanceof JwtError)) {
                    LogUtils.logInfo("FOUND THE JWT ERROR YO!!!!!");
                    JwtReceiver.broadcastChange();
                }

                LogUtils.logInfo("Error: " + error);
                callback.onFinished();
            }
        });

        RedditRequestHelper.addRequest(loggedInSite);
    }

    /**
     * Fetched without auth, so only the admin list is refreshed.
     */
    private void checkLoggedOutCommunities(final FinishCallback callback) {
        SiteWithUserRequest loggedOutSite = new SiteWithUserRequest(false, new Response.Listener<SiteState>() {
            @Override
            public void onResponse(final SiteState response) {
                if (isActorChanged()) {
                    LogUtils.logDebugTagged("CheckCommunitiesJob", "Invalid actor_id detected. Aborting");
                    callback.onFinished();
                    return;
                }

                AdminList.getInstance().replaceAdmins(response.admins);
                callback.onFinished();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logInfo("Error: " + error);
                callback.onFinished();
            }
        });

        RedditRequestHelper.addRequest(loggedOutSite);
    }

    /**
     * Null-safe compare: null against null counts as unchanged, while a check scheduled for actor
     * A that sees B when the response lands returns true and aborts.
     */
    private boolean isActorChanged() {
        LogUtils.logDebugTagged("CheckCommunitiesJob", "Cached actor_id: " + cachedActorId);
        LogUtils.logDebugTagged("CheckCommunitiesJob", "Live username: " + AccountSingleton.getInstance().getActorId());
        return !StringUtils.equals(cachedActorId, AccountSingleton.getInstance().getActorId());
    }

    /**
     * Resolver for CallbackToFutureAdapter: login state is read when the job runs, not when it was
     * scheduled, and the returned finisher only labels the future for debugging while its
     * completer resolves it.
     */
    private Object runCommunityCheck(CallbackToFutureAdapter.Completer completer) {
        final CheckCommunitiesJobFinisher finisher = new CheckCommunitiesJobFinisher(CheckCommunitiesJob.this, completer);

        final boolean loggedIn = AccountSingleton.getInstance().isLoggedIn();
        if (loggedIn) {
            LogUtils.logDebugTagged("CheckCommunitiesJob", "Checking for logged in user");
            checkLoggedInCommunities(finisher);
        } else {
            LogUtils.logDebugTagged("CheckCommunitiesJob", "Checking for logged out user");
            checkLoggedOutCommunities(finisher);
        }

        return finisher;
    }

    public static void scheduleCheck() {
        LogUtils.logDebugTagged("CheckCommunitiesJob", "CheckCommunitiesJob scheduling");

        WorkScheduler.cancelUniqueWork(JOB_TAG);

        Data.Builder builder = new Data.Builder();
        builder.putString("actor_id", AccountSingleton.getInstance().getActorId());
        // Runs at once with no constraints; if a retry were requested, WorkManager would wait 30
        // s, then 60 s, then 120 s, doubling each time.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(CheckCommunitiesJob.class)
            .setInitialDelay(0L, TimeUnit.SECONDS)
            .setConstraints(Constraints.NONE)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30000, TimeUnit.MILLISECONDS)
            .setInputData(builder.build()).build();

        WorkScheduler.enqueueUniqueWork(JOB_TAG, ExistingWorkPolicy.REPLACE, work);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        LogUtils.logDebugTagged("CheckCommunitiesJob", "CheckCommunitiesJob started!");
        // Must be set before the future starts, since both response handlers compare against it.
        cachedActorId = getInputData().getString("actor_id");
        LogUtils.logDebugTagged("CheckCommunitiesJob", "Starting with actor_id: " + cachedActorId);

        return CallbackToFutureAdapter.getFuture(this::runCommunityCheck);
    }
}
