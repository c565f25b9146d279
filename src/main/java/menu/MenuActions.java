package menu;

import android.content.Context;
import android.view.MenuItem;

import app.compose.AccountPickerFragment;
import app.image.ViewIds;
import app.util.ContextUtils;
import app.video.VideoController;

/**
 * Routes the bottom bar's and the rail's item selection and long clicks to the main screen.
 * The host's methods do the switching: release() shows posts (or scrolls them to the top when
 * already shown), isLooping() shows the inbox, pause() opens the end panel.
 */
public abstract class MenuActions {

    /**
     * Returns whether the item becomes the selected one. The actions item only opens the end
     * panel, so the current item stays selected.
     */
    public static boolean onItemSelected(Context context, VideoController host, MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.postsItem) {
            host.release();
            return true;
        }
        if (id == ViewIds.inboxItem) {
            return host.isLooping();
        }
        if (id == ViewIds.actionsItem) {
            host.pause();
        }
        return false;
    }

    /**
     * A long press on an item opens the account picker.
     */
    public static boolean onItemLongClick(Context context, int itemId) {
        AccountPickerFragment.showIfAbsent(ContextUtils.getFragmentManager(context));
        return true;
    }
}
