/*
 * Hides or unhides a post by queueing a HidePostTask, with mode 0 for hide and 1 for unhide. Both
 * paths first let a confirmation page and a logged-out redirect take over. toggleHidden posts an
 * ExoplayerStopEvent and then picks the direction from the post's current hidden flag.
 */
package app.format;

import android.content.Context;

import app.db.entity.Thing;
import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.screens.ConfirmationPage;
import app.support.DefaultInstanceHolder;
import app.ui.common.ToastUtils;
import app.util2.LogUtils;
import app.events.ExoplayerStopEvent;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import tasks.HidePostTask;

public abstract class PostVisibility {
    public static boolean hidePost(final Context context, Thing post) {
        LogUtils.logDebug("Hide post: " + post);

        if (ConfirmationPage.openIfAvailable(context, post)) {
            return false;
        }
        if (AccountSingleton.redirectIfLoggedOut(context)) {
            return false;
        }

        RedditRequestHelper.addRequest(new HidePostTask(context, post, 0));
        return true;
    }

    public static void toggleHidden(final Context context, Thing post) {
        // The stop event is posted before either branch runs, even if a gate later cancels the
        // change.
        DefaultInstanceHolder.getInstance().post(new ExoplayerStopEvent());
        if (post.isHidden()) {
            unhidePost(context, post);
        } else {
            hidePost(context, post);
        }
    }

    public static void unhidePost(final Context context, Thing post) {
        LogUtils.logDebug("Unhide post: " + post);

        if (ConfirmationPage.openIfAvailable(context, post)) {
            return;
        }
        if (AccountSingleton.redirectIfLoggedOut(context)) {
            return;
        }
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            return;
        }

        // The toast is shown as soon as the task is queued, before its outcome is known.
        ToastUtils.showToast(ResourceIdsOne.unhidePostMessage);
        RedditRequestHelper.addRequest(new HidePostTask(context, post, 1));
    }
}
