/*
 * Queues a SavePostRequest for a post only after three gates pass in order: a confirmation page
 * that can take over, a logged-out redirect, and then a network check that shows a no-connection
 * toast. It returns true only when the request was queued.
 */
package app.format;

import android.content.Context;

import app.api.request.SavePostRequest;
import app.db.entity.Thing;
import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.screens.ConfirmationPage;
import app.ui.common.ToastUtils;
import app.util.NetworkUtils;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public abstract class PostHider {
    public static boolean hidePost(final Context context, Thing post) {
        // Delegates with a null reason, so both entry points go through the same checks.
        return hidePostChecked(context, post, null);
    }
    public static boolean hidePostChecked(final Context context, Thing post, String reason)
    {
        if(ConfirmationPage.openIfAvailable(context, post))
        {
            return false;
        }
        if(AccountSingleton.redirectIfLoggedOut(context))
        {
            return false;
        }
        if (!NetworkUtils.isConnectedToNetwork(context)) {
            ToastUtils.showToast(ResourceIdsOne.noConnectionMessage);
            return false;
        }

        RedditRequestHelper.addRequest(new SavePostRequest(post));
        return true;
    }
}
