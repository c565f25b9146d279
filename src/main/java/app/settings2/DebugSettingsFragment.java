/*
 * Builds a diagnostic preference screen. onCreatePreferences inflates debug_settings and finds
 * each entry by key. Some summaries are filled at once: the subscription state and the installer
 * package. Others are filled later by callbacks: the Firebase instance token, cache statistics,
 * the subscriber count and several API responses. Each request goes to
 * RedditRequestHelper.addRequest, and its listeners capture a final SyncPreference local, so a
 * late reply still lands on its own row. Click listeners route to the private handlers above,
 * which open a URL, show a sheet or activity, or show a toast and then schedule background work.
 */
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
 * through setSummary when the reply or the error arrives.
 */
public class DebugSettingsFragment extends BasePreferencesFragment {
    /**
     * Copies the given preference's current summary to the clipboard, with true as the third
     * argument to copyToClipboard. It is bound to the fcm row, so after the callback has run it
     * copies the token or "unspecified". Returning true marks the click as handled.
     */
    private boolean toggleSetting(SyncPreference syncPreference, Preference preference) {
        MarkdownUtils.copyToClipboard(getContext(), syncPreference.getSummary(), true);
        return true;
    }

    /**
     * Shows the DiscordLinkCard sheet, with no arguments, through the fragment manager.
     */
    private boolean openDiscordDemo(Preference preference) {
        SheetLauncher.showWithoutArgs(DiscordLinkCard.class, getFragmentManager());
        return true;
    }

    /**
     * The link handlers return whatever LinkOpener.openLink returns, so the click counts as
     * handled only when that call reports true.
     */
    private boolean openRandomNsfwApi(Preference preference) {
        return LinkOpener.openLink(getContext(), "https://api.lemmy-client.example/random_nsfw.json");
    }

    /**
     * Opens the issue list filtered to open issues labelled as bugs. The bugs row uses it, and
     * that row's summary comes from BugReportsRequest.
     */
    private boolean openBugReports(Preference preference) {
        return LinkOpener.openLink(getContext(), "https://github.com/example-developer/example-lemmy-client/issues?q=is%3Aissue+is%3Aopen+label%3Abug");
    }

    /**
     * Opens the list of issues labelled as enhancements, for the enhancements row.
     */
    private boolean openEnhancementRequests(Preference preference) {
        return LinkOpener.openLink(getContext(), "https://github.com/example-developer/example-lemmy-client/labels/enhancement");
    }

    /**
     * Starts TestDialogActivity with an explicit intent built from the host activity.
     */
    private boolean showDialogsDemo(Preference preference) {
        startActivity(new Intent(getActivity(), TestDialogActivity.class));
        return true;
    }

    /**
     * Shows the toast first and then schedules the work, the same order as the job handlers below.
     * It is an instance method because MessagingScheduler.scheduleDefault takes the activity.
     */
    private boolean runMessagingTest(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_msg_work);
        MessagingScheduler.scheduleDefault(getActivity());
        return true;
    }

    /**
     * Static because it touches no fragment state. It is referenced as
     * DebugSettingsFragment::runMessageCountJob, which still matches the click listener's single
     * Preference parameter.
     */
    private static boolean runMessageCountJob(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_count_work);
        MessageCountJob.scheduleMessageCount();
        return true;
    }

    /**
     * Static like runMessageCountJob. The subs row uses it, and that row is disabled when no JWT
     * is stored.
     */
    private static boolean runCheckCommunitiesJob(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_comms_work);
        CheckCommunitiesJob.scheduleCheck();
        return true;
    }

    /**
     * Static. The instances_job row uses it, and that row is never disabled by the JWT checks.
     */
    private static boolean runGrabInstancesJob(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_grab_instances_work);
        GrabInstancesJob.scheduleGrab();
        return true;
    }

    /**
     * An instance method because ClearCacheWorker.scheduleClear needs a Context.
     */
    private boolean runClearCache(Preference preference) {
        ToastUtils.showToast(ResourceIdsOne.msg_triggered_cache_work);
        ClearCacheWorker.scheduleClear(getContext());
        return true;
    }

    /**
     * The click target of the instances row. It opens the same URL whose response body fills that
     * row's summary.
     */
    private boolean openInstancesApi(Preference preference) {
        return LinkOpener.openLink(getContext(), "https://api.lemmy-client.example/instances.json");
    }

    private boolean openRandomApi(Preference preference) {
        return LinkOpener.openLink(getContext(), "https://api.lemmy-client.example/random.json");
    }

    /**
     * The pref key is stored under HIGHLIGHT_KEY in the args bundle passed to setArguments.
     */
    public static DebugSettingsFragment newInstance(String pref) {
        // The arguments are attached before the fragment is returned, so the framework keeps them
        // if it recreates the fragment.
        Bundle args = new Bundle();
        args.putString(HIGHLIGHT_KEY, pref);

        DebugSettingsFragment fragment = new DebugSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This must come before every findPreference call below. Each lookup is cast to
        // SyncPreference, so a key missing from debug_settings gives null, and the following
        // method call on it fails.
        addPreferencesFromResource(ResourceIdsThree.debug_settings);

        // An active subscription whose stored purchase token lacks ".AO-" is reported as invalid
        final SyncPreference ultraStatus = (SyncPreference) findPreference("ultra_status");
        // The nested ternary has three outcomes. Not active gives "Not subscribed". Active, with a
        // stored token under the SecureIds.getPurchaseId() key that contains ".AO-" in any case,
        // gives "Subscribed". Active with no stored token gives the invalid message, because
        // containsIgnoreCase returns false for null.
        ultraStatus.setSummary(UltraSubscriptions.isUltraActive() ?
                !StringUtils.containsIgnoreCase(SettingsHelper.getDefaultPreferencesFor("UltraHelper").getString(SecureIds.getPurchaseId(), null), ".AO-") ?
                        "Invalid purchase token detected" : "Subscribed" : "Not subscribed");

        // Shows the package that installed this app. getInstallSourceInfo throws for an unknown
        // package name; that error, or any other, is caught and shown as "Error loading status".
        final SyncPreference installStatus = (SyncPreference) findPreference("install_status");
        try {
            String installer = getActivity().getPackageManager().getInstallSourceInfo("io.sellalio.lemmy_sync")
                    .getInstallingPackageName();
            // StringUtils.isEmpty is true for both null and "", so an install with no recorded
            // installer shows "None specified".
            if (StringUtils.isEmpty(installer)) {
                installStatus.setSummary("None specified");
            } else {
                installStatus.setSummary(installer);
            }
        } catch (Exception e) {
            installStatus.setSummary("Error loading status");
        }

        final SyncPreference fcm = (SyncPreference) findPreference("fcm");
        // The result arrives asynchronously; on success the token goes to setSummary, and on failure the
        // text is "unspecified".
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String token = instanceIdResult.getToken();
                fcm.setSummary(token);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                fcm.setSummary("unspecified");
            }
        });

        // The click copies the summary the row holds at that moment, so before either callback
        // runs it copies the summary the row started with.
        fcm.setOnPreferenceClickListener(preference -> toggleSetting(fcm, preference));

        ((SyncPreference) findPreference("discord_demo")).setOnPreferenceClickListener(this::openDiscordDemo);
        ((SyncPreference) findPreference("dialogs_demo")).setOnPreferenceClickListener(this::showDialogsDemo);

        final SyncPreference messaging = (SyncPreference) findPreference("messaging");
        messaging.setOnPreferenceClickListener(this::runMessagingTest);

        // The listener is already attached. Without a stored JWT, setEnabled(false) is applied afterwards,
        // and the same check repeats for messaging_unread, subs and cache.
        if (!AccountSingleton.hasStoredJwt(getActivity())) {
            messaging.setEnabled(false);
        }

        final SyncPreference messagingUnread = (SyncPreference) findPreference("messaging_unread");
        // Static method reference. The JWT check just below disables the row but keeps this
        // listener.
        messagingUnread.setOnPreferenceClickListener(DebugSettingsFragment::runMessageCountJob);

        if (!AccountSingleton.hasStoredJwt(getActivity())) {
            messagingUnread.setEnabled(false);
        }

        final SyncPreference subs = (SyncPreference) findPreference("subs");
        subs.setOnPreferenceClickListener(DebugSettingsFragment::runCheckCommunitiesJob);

        if (!AccountSingleton.hasStoredJwt(getActivity())) {
            subs.setEnabled(false);
        }

        ((SyncPreference) findPreference("instances_job")).setOnPreferenceClickListener(DebugSettingsFragment::runGrabInstancesJob);

        // The cache row's listener is set before the JWT check, the same order as the messaging
        // rows above.
        final SyncPreference cache = (SyncPreference) findPreference("cache");
        cache.setOnPreferenceClickListener(this::runClearCache);

        if (!AccountSingleton.hasStoredJwt(getActivity())) {
            cache.setEnabled(false);
        }

        // The three cache rows each send their own GET to the same stats URL and read a different
        // field of the same JSON. A parse failure, a missing field or a network error all give
        // "Error loading cache status".
        final SyncPreference cacheStatus = (SyncPreference) findPreference("cache_status");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://cache.app-server.example/stats.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    long totalNumber = json.getInt("total_cached");
                    String totalSize = json.getString("size");
                    // With total_cached 120 and size "4 MB", the summary reads "120 files - 4 MB
                    // total".
                    cacheStatus.setSummary(totalNumber + " files - " + totalSize + " total");
                } catch (Exception e) {
                    cacheStatus.setSummary("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cacheStatus.setSummary("Error loading cache status");
            }
        });
        // Volley's response cache is turned off for this request, so each visit asks the server
        // again.
        stringRequest.setShouldCache(false);
        // The request is only queued here. The listeners run later, so the summary may change
        // after the screen is already shown.
        RedditRequestHelper.addRequest(stringRequest);

        final SyncPreference cacheImage = (SyncPreference) findPreference("cache_image");
        // stringRequest is reassigned. The first request is already queued, so reusing the
        // variable does not affect it.
        stringRequest = new StringRequest(Request.Method.GET, "https://cache.app-server.example/stats.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    long totalNumber = json.getInt("previews_cached");
                    // With previews_cached 37, the summary reads "37 cached previews".
                    cacheImage.setSummary(totalNumber + " cached previews");
                } catch (Exception e) {
                    cacheImage.setSummary("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cacheImage.setSummary("Error loading cache status");
            }
        });
        stringRequest.setShouldCache(false);
        RedditRequestHelper.addRequest(stringRequest);

        final SyncPreference cacheSummarizer = (SyncPreference) findPreference("cache_summarizer");
        stringRequest = new StringRequest(Request.Method.GET, "https://cache.app-server.example/stats.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    long totalNumber = json.getInt("summarizer_cached");
                    // With summarizer_cached 5, the summary reads "5 cached webpages".
                    cacheSummarizer.setSummary(totalNumber + " cached webpages");
                } catch (Exception e) {
                    cacheSummarizer.setSummary("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cacheSummarizer.setSummary("Error loading cache status");
            }
        });
        stringRequest.setShouldCache(false);
        RedditRequestHelper.addRequest(stringRequest);

        final SyncPreference ultraSubscribers = (SyncPreference) findPreference("ultra_subscribers");
        // ActiveSubscribersRequest delivers an Integer. With a response of 12, the summary reads
        // "12 active subscribers".
        ActiveSubscribersRequest activeUltraRequest = new ActiveSubscribersRequest(new Response.Listener<Integer>() {
            @Override
            public void onResponse(Integer response) {
                try {
                    ultraSubscribers.setSummary(response + " active subscribers");
                } catch (Exception e) {
                    ultraSubscribers.setSummary("Error loading cache status");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ultraSubscribers.setSummary("Error loading subscribers");
            }
        });

        RedditRequestHelper.addRequest(activeUltraRequest);

        final SyncPreference instances = (SyncPreference) findPreference("instances");
        instances.setOnPreferenceClickListener(this::openInstancesApi);
        // The response string is passed to setSummary unparsed. The click listener opens the same URL.
        SiteListRequest siteListRequest = new SiteListRequest("https://api.lemmy-client.example/instances.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                instances.setSummary(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                instances.setSummary("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(siteListRequest);

        // Same pattern as instances: clicking opens the URL, and a request to that URL fills the
        // summary with the raw body, or with "Error loading API" on error.
        final SyncPreference random = (SyncPreference) findPreference("random");
        random.setOnPreferenceClickListener(this::openRandomApi);
        SiteListRequest randomSiteListRequest = new SiteListRequest("https://api.lemmy-client.example/random.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                random.setSummary(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                random.setSummary("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(randomSiteListRequest);

        // Same pattern again, for the random_nsfw URL.
        final SyncPreference randomNsfw = (SyncPreference) findPreference("random_nsfw");
        randomNsfw.setOnPreferenceClickListener(this::openRandomNsfwApi);
        SiteListRequest randomNsfwSiteListRequest = new SiteListRequest("https://api.lemmy-client.example/random_nsfw.json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                randomNsfw.setSummary(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                randomNsfw.setSummary("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(randomNsfwSiteListRequest);

        final SyncPreference bugs = (SyncPreference) findPreference("bugs");
        bugs.setOnPreferenceClickListener(this::openBugReports);
        // BugReportsRequest takes no URL here. Its String result goes to the summary as it is, and
        // clicking the row opens the bug list.
        BugReportsRequest bugReportsRequest = new BugReportsRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                bugs.setSummary(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bugs.setSummary("Error loading API");
            }
        });

        RedditRequestHelper.addRequest(bugReportsRequest);

        final SyncPreference enhancements = (SyncPreference) findPreference("enhancements");
        enhancements.setOnPreferenceClickListener(this::openEnhancementRequests);
        // EnhancementsRequest follows the same shape as BugReportsRequest, for the enhancements
        // row.
        EnhancementsRequest enhancementsRequest = new EnhancementsRequest(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                enhancements.setSummary(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enhancements.setSummary("Error loading API");
            }
        });

        // The order of the queued requests does not fix the order in which the summaries update.
        // Each callback writes only its own row.
        RedditRequestHelper.addRequest(enhancementsRequest);
    }
}
