/*
 * A device-style sheet reached from the paint selection menu's "Clear all". Its primary action
 * opens ClearPaintsScreen and then dismisses this sheet, so only the progress sheet remains.
 */
package app.paints.ui;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.summary.SheetLauncher;

import app.ui.sheet.DeviceSheetFragment;

public class UltraManagePaintsScreen extends DeviceSheetFragment {
    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ultra_manage_paints_icon;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIdsOne.clear_paints_action;
    }

    @Override
    public void onPrimaryAction() {
        SheetLauncher.showWithoutArgs(ClearPaintsScreen.class, getParentFragmentManager());
        dismissAllowingStateLoss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.manage_paints_title;
    }
}
