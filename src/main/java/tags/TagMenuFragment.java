/*
 * Confirmation sheet for clearing tags. It supplies the icons and title, and its primary action
 * opens ClearTagsFragment, which does the clearing, and then closes itself.
 */
package tags;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.summary.SheetLauncher;
import app.ui.sheet.DeviceSheetFragment;

public class TagMenuFragment extends DeviceSheetFragment {

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.clearTagsIcon;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIdsOne.clearTagsActionIcon;
    }

    @Override
    public void onPrimaryAction() {
        // The clearing sheet is launched first, then this sheet's dismissAllowingStateLoss runs.
        SheetLauncher.showWithoutArgs(ClearTagsFragment.class, getParentFragmentManager());
        // dismissAllowingStateLoss does not throw if the fragment's state has already been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.clearTagsTitle;
    }
}
