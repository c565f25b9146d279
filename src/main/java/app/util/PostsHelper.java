/*
 * Splits sort names and marks posts viewed. Marking a post viewed updates the read URI for its id,
 * notifies post-list observers, and then queues a server read request only for local posts while
 * logged in. The delayed variant does the same on a new background thread after 380 ms. A null
 * post, an already visited post, a null context or no network connection skips all of it.
 */
package app.util;

import android.content.Context;
import android.util.Pair;

import app.db.entity.Thing;
import app.reddit.RedditRequestHelper;
import app.api.request.MarkPostReadRequest;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;

public abstract class PostsHelper {

    /**
     * "Top Week" splits into ("Top", "Week"), and any sort not starting with Top (ignoring case)
     * gives (sort, null). Only the exact "Top " prefix is removed, so "top Week" comes back whole
     * as the duration and "Top" alone gives ("Top", "Top").
     */
    public static Pair splitTopSort(String sort) {
        String duration = null;
        if (StringUtils.startsWithIgnoreCase(sort,"Top")){
            duration = sort.replace("Top ","");
            return Pair.create("Top",duration);
        } else return Pair.create(sort,duration);
    }

    static void markAsRead(Thing post) {
        markAsReadIfSyncEnabled(post);
    }

    public static void markAsViewed(Context context, Thing post) {
        if (post == null) return;
        if (!post.isAnyVisited()) {
            updateViewedState(context, post, 0);
        }
    }

    public static void markAsViewedDelayed(Context context, Thing post) {
        if (post == null) return;

        if (!post.isAnyVisited()) {
            // The visited check runs now, not when the delayed thread wakes, so a post that
            // becomes visited in the meantime is still updated.
            updateViewedState(context, post, 380);
        }
    }

    private static void markAsReadIfSyncEnabled(Thing post) {
        // Posts that are not local are never reported to the server; the debug message calls this
        // disabled sync.
        if (!post.isLocal()) {
            LogUtils.logDebugTagged("PostsHelper", "Disabled sync.");
            return;
        }

        if (AccountSingleton.getInstance().isLoggedIn()) {
            RedditRequestHelper.addRequest(new MarkPostReadRequest(post.get_id()));
        } else {
            LogUtils.logDebugTagged("PostsHelper", "Not logged in. Not marking as read");
        }
    }

    /**
     * A delay of 0 runs the update on the caller's thread; any other value starts a new thread for
     * each call.
     */
    private static void updateViewedState(Context context, Thing post, final int delay) {
        if (context == null) return;
        if (!NetworkUtils.isConnectedToNetwork(context)) return;

        if (delay == 0) {
            context.getContentResolver().update(LemmyProvider.UPDATE_READ_URI, null, post.get_id(), null);
            context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
            markAsRead(post);
        } else {
            new Thread() {
                public void run() {
                    LogUtils.logDebugTagged("PostsHelper", "Marking as viewed with delay: " + delay);
                    try {
                        // An interrupted sleep is only printed, and the update still runs, just
                        // earlier.
                        Thread.sleep(delay);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    context.getContentResolver().update(LemmyProvider.UPDATE_READ_URI, null, post.get_id(), null);
                    context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
                    markAsRead(post);
                }
            }.start();
        }
    }
}
