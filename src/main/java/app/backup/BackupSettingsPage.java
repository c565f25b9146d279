/*
 * A sheet that offers a settings backup, showing the backup icon, title and subtitle. Its primary
 * action opens SettingsBackupFragment through SheetLauncher and then dismisses this sheet.
 */
package app.backup;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.summary.SheetLauncher;
import app.ui.sheet.DeviceSheetFragment;

public class BackupSettingsPage extends DeviceSheetFragment {

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.backupIcon;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.backupSubtitle;
    }

    @Override
    public void onPrimaryAction() {
        // The backup sheet is opened with this sheet's fragment manager before dismiss() removes
        // this sheet.
        SheetLauncher.showWithoutArgs(SettingsBackupFragment.class, getFragmentManager());
        dismiss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.backupTitle;
    }
}
