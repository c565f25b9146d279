/*
 * A device sheet entry for cloud backup that supplies its device icon, action icon and title
 * resources. Its primary action opens CloudBackupFragment on the parent fragment manager and then
 * dismisses this sheet. dismissAllowingStateLoss lets the dismissal go ahead even after the
 * fragment's state has been saved.
 */
package app.ui.preferences;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.summary.SheetLauncher;
import app.ui.sheet.DeviceSheetFragment;

public class BackupPreferenceFragment extends DeviceSheetFragment {

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.icCloudBackup;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIdsOne.actionIconResId;
    }

    @Override
    public void onPrimaryAction() {
        SheetLauncher.showWithoutArgs(CloudBackupFragment.class, getParentFragmentManager());
        dismissAllowingStateLoss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.titleRes;
    }
}
