/*
 * Opens the BlockMenuFragment sheet for a post through SheetLauncher, using the fragment manager
 * of the hosting activity.
 */
package app.util;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.blocking.BlockMenuFragment;
import app.db.entity.Thing;
import app.summary.SheetLauncher;
import app.util2.LogUtils;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

public abstract class CommentDialogHelper {

    public static void showComposeFragment(Context context, Thing post) {
        try {
            // The context must be a BaseActivity; only IllegalStateException from this block is
            // caught and logged, other exceptions reach the caller.
            BaseActivity activity = (BaseActivity) context;
            FragmentManager manager = activity.getSupportFragmentManager();
            SheetLauncher.showForPost(BlockMenuFragment.class, manager, post);
        } catch (IllegalStateException e) {
            LogUtils.logException(e);
        }
    }
}
