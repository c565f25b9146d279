/*
 * Asks for a reset. Confirming clears stored purchases through IapHelper, posts a ListHolder
 * wrapping a new empty list on the shared instance, and dismisses the sheet.
 */
package app.dialog;

import java.util.ArrayList;

import app.support.DefaultInstanceHolder;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.model3.ListHolder;
import iap.IapHelper;
import app.ui.sheet.DeviceSheetFragment;

public class ClearHistoryDialog extends DeviceSheetFragment {
    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ic_reset;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.action_reset;
    }

    @Override
    public void onPrimaryAction() {
        IapHelper.clearPurchases();
        DefaultInstanceHolder.getInstance().post(new ListHolder(new ArrayList<>()));
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.clear_history_title;
    }
}
