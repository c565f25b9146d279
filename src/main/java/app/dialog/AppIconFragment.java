/*
 * Lets the user pick one of three launcher icons. onListReady creates the three items, and
 * setCallback compares a tapped item against them by identity, so the list must be built before
 * any tap. A tap stores the choice index and enables the launcher component matching the item
 * while disabling the other two. It then shows a toast, schedules a restart and closes every
 * activity in the task.
 */
package app.dialog;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import io.sellalio.lemmy_sync.workers.RestartWorker;

import app.image.ResourceIdsOne;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment;
import app.util.AppIconHelper;

public class AppIconFragment extends BaseSheetFragment {
    /**
     * Assigned in onListReady; setCallback relies on these exact instances, not on equal copies.
     */
    SubtitleItem defaultIcon;
    SubtitleItem prideIcon;
    SubtitleItem blmIcon;

    @Override
    public void setCallback(SheetItem item) {
        if (item == defaultIcon) {
            // Indexes 0, 1 and 2 follow the order in which onListReady adds the items.
            AppIconHelper.setIconChoice(0);
        } else if (item == prideIcon) {
            AppIconHelper.setIconChoice(1);
        } else if (item == blmIcon) {
            AppIconHelper.setIconChoice(2);
        }

        // Each of the three calls sets one component: enabled if it belongs to the tapped item,
        // otherwise disabled. DONT_KILL_APP keeps the process alive, so the toast and restart
        // scheduling below still run.
        getHostActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getHostActivity(), "io.sellalio.lemmy_sync.ui.activities.HomeActivity.Default"),
                item.equals(defaultIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        getHostActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getHostActivity(), "io.sellalio.lemmy_sync.ui.activities.HomeActivity.Pride"),
                item.equals(prideIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        getHostActivity().getPackageManager().setComponentEnabledSetting(
                new ComponentName(getHostActivity(), "io.sellalio.lemmy_sync.ui.activities.HomeActivity.Blm"),
                item.equals(blmIcon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        ToastUtils.showToast(ResourceIdsOne.iconChanged);

        // The restart is enqueued while the host activity still exists; finishAffinity then closes
        // every activity of this task.
        RestartWorker.enqueue(getHostActivity());
        getHostActivity().finishAffinity();
    }

    @Override
    public void onListReady() {
        // Each item pairs a label with an image loaded from a remote address.
        defaultIcon = (SubtitleItem) addItem(new SubtitleItem("Default", "https://i.imgur.com/WCFBRxh.png"));
        prideIcon = (SubtitleItem) addItem(new SubtitleItem("Pride", "https://raw.githubusercontent.com/example-user/reddit-sync-development/master/assets/icons/pride.png"));
        blmIcon = (SubtitleItem) addItem(new SubtitleItem("BLM", "https://raw.githubusercontent.com/example-user/reddit-sync-development/master/assets/icons/blm.png"));
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.appIcon;
    }
}
