/*
 * Writes the user's followed communities to a timestamped JSON file in shared storage and lets the
 * user share it. startExport sends users without an active subscription to the upgrade screen,
 * asks for a storage location if access is missing, and only otherwise shows this sheet.
 * onContentReady fetches the site state, writes one JSON object per followed actor, and stores the
 * file URI with setUrl. onPrimaryAction later reads that URI to share the file. A failure at
 * either stage shows a toast and closes the sheet.
 */
package subscription;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.actor.Actor;

import app.util.ContextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.api.SiteWithUserRequest;

import app.image.IntegerRes;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.jobs.media.AbstractDownloadMediaJob;
import io.sellalio.lemmy_sync.receiver.download.ShareReceiver;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.Calendar;

import app.ui.common.ToastUtils;

import app.summary.SheetLauncher;

import app.util2.LogUtils;

import app.state.SiteState;

import storage.StorageUtils;

import app.reddit.RedditRequestHelper;

import app.lists.ActorIconCache;

import app.ui.sheet.DeviceSheetFragment;

import app.ui.picker.SubscriptionLocationFragment;

import billing.UltraSubscriptions;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionExportFragment extends DeviceSheetFragment {
    private void showError(int errorId) {
        ToastUtils.showToast(errorId);
        dismiss();
    }

    /**
     * Both callbacks report through here, so the toast and dismissal are posted to the view's
     * queue and run on the UI thread.
     */
    private void postError(int message) {
        getView().post(() -> showError(message));
    }

    public static void startExport(Context context) {
        if (!UltraSubscriptions.isUltraActive()) {
            Intent intent = new Intent(context, PreferencesActivity.class);
            intent.putExtra("mode", LemmyApplication.getIntegerResource(IntegerRes.mode_upgrade));
            context.startActivity(intent);

            return;
        }

        if (!StorageUtils.isStorageAccessGranted()) {
            SubscriptionLocationFragment.openWithModeOne(context);
        } else {
            showExportScreen(context);
        }
    }

    public static void showExportScreen(Context context) {
        SheetLauncher.showWithoutArgs(SubscriptionExportFragment.class, ContextUtils.getFragmentManager(context));
    }

    @Override
    public void onContentReady() {
        super.onContentReady();

        RedditRequestHelper.addRequest(new SiteWithUserRequest(true, new Response.Listener<SiteState>() {
            @Override
            public void onResponse(SiteState response) {
                AbstractCollection<Actor> actors = response.follows;

                try {
                    JSONArray array = new JSONArray();

                    for (Actor actor: actors) {
                        JSONObject 	object = new JSONObject();

                        object.put("name", actor.getName());
                        object.put("title", actor.getLabel());
                        object.put("actor_id", actor.getActorId());
                        object.put("instance", actor.getHost());

                        // The icon key is written only when the cache holds a non-empty icon for
                        // this actor id, and the import side reads it as optional.
                        String icon = ActorIconCache.getInstance().getIcon(actor.getActorId());

                        if (StringUtils.isNotEmpty(icon)) {
                            LogUtils.logDebug("ICON: " + icon);
                            object.put("icon", icon);
                        }

                        array.put(object);
                    }

                    Calendar calendar = Calendar.getInstance();
                    // The stamp is year, month, day, a dash, then hours, minutes and seconds. The
                    // fixed prefix is what SubscriptionImportFragment checks for in the chosen
                    // URI.
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss");

                    Uri uri = StorageUtils.createExportFile("sync_subscription_export_" + format.format(calendar.getTime())).getUri();

                    // Set before writing so the share action points at this file.
                    setUrl(uri.toString());

                    try (OutputStream outputStream = LemmyApplication.getAppContext().getContentResolver().openOutputStream(uri)) {
                        // Written as a pretty-printed array with four-space indents, in the field
                        // layout that importSubscriptions parses.
                        IOUtils.write(array.toString(4), outputStream);
                    }

                    showMessageAnimated(null);
                } catch (Exception ignore) {
                    // Any JSON, file creation or write failure ends here, even after the URL was
                    // set.
                    postError(ResourceIdsOne.export_failed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                postError(ResourceIdsOne.subscriptions_load_failed);
            }
        })) ;
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.sheet_icon;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIds.share;
    }

    @Override
    public void onPrimaryAction() {
        Uri uri = Uri.parse(getUrl());
        // Shared as plain text, then the sheet closes.
        ShareReceiver.broadcastShare(new AbstractDownloadMediaJob.SavedMedia("Export", uri, "text/plain"));

        dismiss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.export_subscriptions;
    }

    @Override
    public boolean isFormShown() {
        return true;
    }
}
