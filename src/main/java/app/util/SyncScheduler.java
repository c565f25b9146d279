/*
 * Opens the post actions sheet for a post through the fragment manager found from the context. An
 * IllegalStateException while showing it is logged rather than thrown to the caller.
 */
package app.util;

import android.content.Context;

import app.db.entity.Thing;
import app.dialog.PostActionsFragment;
import app.summary.SheetLauncher;
import app.util2.LogUtils;

public abstract class SyncScheduler {

    public static void scheduleSync(Context context, int actorFlags, Thing post) {
        try {
            SheetLauncher.showForPost(PostActionsFragment.class,
                    ContextUtils.getFragmentManager(context), post);
        } catch (IllegalStateException e) {
            LogUtils.logException(e);
        }
    }
}
