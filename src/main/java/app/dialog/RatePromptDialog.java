/*
 * Shows an image prompt asking for a store rating. Both buttons set sync_checked in the
 * RatingsHelper preferences before closing. The first button also calls openPlayStore(), which
 * opens the listing and then queues a RatingsWebhookRequest.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import app.image.ResourceIdsOne;
import app.links.LinkHandler;
import app.reddit.RedditRequestHelper;
import app.requests2.RatingsWebhookRequest;
import app.ui.sheet.ImageSheetFragment;
import app.util.SettingsHelper;

public class RatePromptDialog extends ImageSheetFragment {
    @Override
    public int getImageHeight() {
        // Fixed pixel size for the remote image: 500 wide by 211 high, a ratio of about 2.37 to 1.
        return 211;
    }

    @Override
    public int getImageWidth() {
        return 500;
    }

    @Override
    public String getImageUrl() {
        return "https://i.imgur.com/6WWiqsW.gif";
    }

    @Override
    public int getPrimaryLabelResId() {
        return ResourceIdsOne.rate_action;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.rate_title;
    }

    @Override
    public int getDescriptionResId() {
        return ResourceIdsOne.rate_message;
    }

    @Override
    public int getMenuResId() {
        return ResourceIdsOne.rate_button_primary;
    }

    @Override
    public int getNavigationIconResId() {
        return ResourceIdsOne.rate_button_secondary;
    }

    @Override
    public void onSecondActionClicked(View view) {
        // apply() saves the flag in the background. The flag is set whichever button is pressed,
        // so declining and rating are stored the same way.
        SharedPreferences.Editor ratings = SettingsHelper.getDefaultPreferencesFor("RatingsHelper").edit();
        ratings.putBoolean("sync_checked", true);
        ratings.apply();
        dismissSheet();
    }

    @Override
    public void onFirstActionClicked(View view) {
        SharedPreferences.Editor ratings = SettingsHelper.getDefaultPreferencesFor("RatingsHelper").edit();
        ratings.putBoolean("sync_checked", true);
        ratings.apply();
        openPlayStore(getActivity());
        dismissSheet();
    }

    public static void openPlayStore(final Context context) {
        // A null context, such as getActivity() on a detached fragment, skips both the launch and
        // the webhook request.
        if (context == null) {
            return;
        }

        try {
            // Tries the store app's market scheme first. If no activity handles it, startActivity
            // throws and the web listing is opened externally instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=io.sellalio.lemmy_sync")));
        } catch (Exception e) {
            LinkHandler.openLinkExternally(context, "https://play.google.com/store/apps/details?id=io.sellalio.lemmy_sync");
        }
        // Queued after either path, so it is sent whether the store app or the web page opened.
        RedditRequestHelper.addRequest(new RatingsWebhookRequest());
    }
}
