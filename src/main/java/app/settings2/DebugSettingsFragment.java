package app.settings2;

import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import app.cards.DiscordLinkCard;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.image.ResourceIdsThree;
import app.links.LinkOpener;
import app.messaging.MessagingScheduler;
import app.reddit.RedditRequestHelper;
import app.requests2.ActiveSubscribersRequest;
import app.requests2.BugReportsRequest;
import app.requests2.EnhancementsRequest;
import app.requests2.SiteListRequest;
import app.summary.SheetLauncher;
import app.ads.SecureIds;
import app.util.SettingsHelper;
import app.ui.common.ToastUtils;
import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.jobs.CheckCommunitiesJob;
import io.sellalio.lemmy_sync.jobs.GrabInstancesJob;
import io.sellalio.lemmy_sync.jobs.MessageCountJob;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.TestDialogActivity;
import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncPreference;
import io.sellalio.lemmy_sync.workers.ClearCacheWorker;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Diagnostic screen: building it starts several network requests, and each entry gets its text
 * through J0 when the reply or the error arrives.
 */
public class DebugSettingsFragment extends BasePreferencesFragment {
    private boolean toggleSetting(SyncPreference syncPreference, Preference preference) {
        MarkdownUtils.copyToClipboard(C0(), syncPreference.I(), true);
        return true;
    }

    private boolean openDiscordDemo(Preference preference) {
        SheetLauncher.showWithoutArgs(DiscordLinkCard.class, K0());
        return true;
    }

    private boolean openRandomNsfwApi(Preference preference) {
        // The result of openLink becomes the click result, so a failed open reports the click as
        // unhandled.
        return LinkOpener.openLink(C0(), "https://api.lemmy-client.example/random_nsfw.json");
    }

    private boolean openBugReports(Preference preference) {
        return LinkOpener.openLink(C0(), "https://github.com/example-developer/example-lemmy-client/issues?q=is%3Aissue+is%3Aopen+label%3Abug");
    }

    private boolean openEnhancementRequests(Preference preference) {
        return LinkOpener.openLink(C0(), "https://github.com/example-developer/example-lemmy-client/labels/enhancement");
    }

    private boolean showDialogsDemo(Preference preference) {
        i3(new Intent(v0(), TestDialogActivity.class));
        return true;
    }

    private boolean runMessagingTest(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_msg_work);
        MessagingScheduler.scheduleDefault(v0());
        return true;
    }

    /**
     * Static because no fragment state is needed; each job method shows a toast first, then
     * schedules the work.
     */
    private static boolean runMessageCountJob(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_count_work);
        MessageCountJob.scheduleMessageCount();
        return true;
    }

    private static boolean runCheckCommunitiesJob(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_comms_work);
        CheckCommunitiesJob.scheduleCheck();
        return true;
    }

    private static boolean runGrabInstancesJob(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_grab_instances_work);
        GrabInstancesJob.scheduleGrab();
        return true;
    }

    private boolean runClearCache(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_cache_work);
        ClearCacheWorker.scheduleClear(C0());
        return true;
    }

    private boolean openInstancesApi(Preference preference) {
        return LinkOpener.openLink(C0(), "https://api.lemmy-client.example/instances.json");
    }

    private boolean openRandomApi(Preference preference) {
        return LinkOpener.openLink(C0(), "https://api.lemmy-client.example/random.json");
    }

    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to U2.
     */
    public static DebugSettingsFragment newInstance(String pref) {
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        DebugSettingsFragment fragment = new DebugSettingsFragment();
        fragment.U2(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        n3(ResourceIdsThree.debug_settings);

        // An active subscription whose stored purchase token lacks ".AO-" is reported as invalid
        final SyncPreference ultraStatus = (SyncPreference) x("ultra_status");
        // Not active gives "Not subscribed". When active, a missing token reads as null, and
        // containsIgnoreCase(null, ...) is false, so it is also reported as invalid.
        ultraStatus.J0(UltraSubscriptions.isUltraActive() ?
                !StringUtils.containsIgnoreCase(SettingsHelper.getDefaultPreferencesFor("UltraHelper").getString(SecureIds.getPurchaseId(), null), ".AO-") ?
                        "Invalid purchase token detected" : "Subscribed" : "Not subscribed");

        final SyncPreference installStatus = (SyncPreference) x("install_status");
        try {
            // Any exception, including the package not being found, is caught below and shown as
            // "Error loading status".
            String installer = v0().getPackageManager().getInstallSourceInfo("io.sellalio.lemmy_sync")
                    .getInstallingPackageName();
            // isEmpty covers both a null and an empty installer name.
            if (StringUtils.isEmpty(installer)) {
                installStatus.J0("None specified");
            } else {
                installStatus.J0(installer);
            }
        } catch (Exception e) {
            installStatus.J0("Error loading status");
        }

        final SyncPreference fcm = (SyncPreference) x("fcm");
        // The result arrives asynchronously; on success the token goes to J0, and on failure the
        // text is "unspecified".
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.a();
                fcm.J0(token);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                fcm.J0("unspecified");
            }
        });

        // The lambda captures fcm, so the handler always works on this same entry.
        fcm.setOnPreferenceClickListener(preference -> toggleSetting(fcm, preference));

        ((SyncPreference) x("discord_demo")).setOnPreferenceClickListener(this::openDiscordDemo);
        ((SyncPreference) x("dialogs_demo")).setOnPreferenceClickListener(this::showDialogsDemo);

        final SyncPreference messaging = (SyncPreference) x("messaging");
        messaging.setOnPreferenceClickListener(this::runMessagingTest);

        // The listener is already attached. Without a stored JWT, w0(false) is applied afterwards,
        // and the same check repeats for messaging_unread, subs and cache.
        if (!AccountSingleton.hasStoredJwt(v0())) {
            messaging.w0(false);
        }

        final SyncPreference messagingUnread = (SyncPreference) x("messaging_unread");
        messagingUnread.setOnPreferenceClickListener(DebugSettingsFragment::runMessageCountJob);

        if (!AccountSingleton.hasStoredJwt(v0())) {
            messagingUnread.w0(false);
        }

        final SyncPreference subs = (SyncPreference) x("subs");
        subs.setOnPreferenceClickListener(DebugSettingsFragment::runCheckCommunitiesJob);

        if (!AccountSingleton.hasStoredJwt(v0())) {
            subs.w0(false);
        }

        ((SyncPreference) x("instances_job")).setOnPreferenceClickListener(DebugSettingsFragment::runGrabInstancesJob);

        final SyncPreference cache = (SyncPreference) x("cache");
        cache.setOnPreferenceClickListener(this::runClearCache);

        if (!AccountSingleton.hasStoredJwt(v0())) {
            cache.w0(false);
        }

        final SyncPreference cacheStatus = (SyncPreference) x("cache_status");
        // cache_status, cache_image and cache_summarizer each send their own GET to the same stats
        // URL and read a different field.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://cache.app-server.example/stats.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing or non-numeric field throws JSONException. Malformed JSON does
                    // too. Both go to the catch, which shows the error text.
                    long totalNumber = json.getInt("total_cached");
                    String totalSize = json.getString("size");
                    cacheStatus.J0(totalNumber + " files - " + totalSize + " total");
                } catch (Exception e) {
                    cacheStatus.J0("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cacheStatus.J0("Error loading cache status");
            }
        });
        // Volley's response cache is skipped, so each time the screen opens it fetches current
        // stats.
        stringRequest.setShouldCache(false);
        RedditRequestHelper.addRequest(stringRequest);

        final SyncPreference cacheImage = (SyncPreference) x("cache_image");
        stringRequest = new StringRequest(Request.Method.GET, "https://cache.app-server.example/stats.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    long totalNumber = json.getInt("previews_cached");
                    cacheImage.J0(totalNumber + " cached previews");
                } catch (Exception e) {
                    cacheImage.J0("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cacheImage.J0("Error loading cache status");
            }
        });
        stringRequest.setShouldCache(false);
        RedditRequestHelper.addRequest(stringRequest);

        final SyncPreference cacheSummarizer = (SyncPreference) x("cache_summarizer");
        stringRequest = new StringRequest(Request.Method.GET, "https://cache.app-server.example/stats.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    long totalNumber = json.getInt("summarizer_cached");
                    cacheSummarizer.J0(totalNumber + " cached webpages");
                } catch (Exception e) {
                    cacheSummarizer.J0("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cacheSummarizer.J0("Error loading cache status");
            }
        });
        stringRequest.setShouldCache(false);
        RedditRequestHelper.addRequest(stringRequest);

        final SyncPreference ultraSubscribers = (SyncPreference) x("ultra_subscribers");
        // The listener receives an Integer count from ActiveSubscribersRequest rather than raw
        // JSON.
        ActiveSubscribersRequest activeUltraRequest = new ActiveSubscribersRequest(new Response.Listener<Integer>() {
            @Override
            public void onResponse(Integer response) {
                try {
                    ultraSubscribers.J0(response + " active subscribers");
                } catch (Exception e) {
                    ultraSubscribers.J0("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ultraSubscribers.J0("Error loading subscribers");
            }
        });

        RedditRequestHelper.addRequest(activeUltraRequest);

        final SyncPreference instances = (SyncPreference) x("instances");
        instances.setOnPreferenceClickListener(this::openInstancesApi);
        // The response string is passed to J0 unparsed. The click listener opens the same URL.
        SiteListRequest siteListRequest = new SiteListRequest("https://api.lemmy-client.example/instances.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                instances.J0(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                instances.J0("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(siteListRequest);

        final SyncPreference random = (SyncPreference) x("random");
        random.setOnPreferenceClickListener(this::openRandomApi);
        SiteListRequest randomSiteListRequest = new SiteListRequest("https://api.lemmy-client.example/random.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                random.J0(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                random.J0("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(randomSiteListRequest);

        final SyncPreference randomNsfw = (SyncPreference) x("random_nsfw");
        randomNsfw.setOnPreferenceClickListener(this::openRandomNsfwApi);
        SiteListRequest randomNsfwSiteListRequest = new SiteListRequest("https://api.lemmy-client.example/random_nsfw.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                randomNsfw.J0(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                randomNsfw.J0("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(randomNsfwSiteListRequest);

        final SyncPreference bugs = (SyncPreference) x("bugs");
        bugs.setOnPreferenceClickListener(this::openBugReports);
        // As with the site list requests, the raw response string is shown and a failure shows
        // "Error loading API".
        BugReportsRequest bugReportsRequest = new BugReportsRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                bugs.J0(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bugs.J0("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(bugReportsRequest);

        final SyncPreference enhancements = (SyncPreference) x("enhancements");
        enhancements.setOnPreferenceClickListener(this::openEnhancementRequests);
        EnhancementsRequest enhancementsRequest = new EnhancementsRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                enhancements.J0(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enhancements.J0("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(enhancementsRequest);
    }
}
