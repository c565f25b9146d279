/*
 * Debug sheet listing five fixed items, each pairing a ResourceIds entry with the placeholder
 * label, added once when the list is ready. Tapping any item dismisses the sheet whichever item it
 * was.
 */
package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.ui.sheet.BaseSheetFragment;

public class StaticOptionFragment extends BaseSheetFragment {

    public static void show(FragmentManager manager) {
        new StaticOptionFragment().show(manager, StaticOptionFragment.class.getSimpleName());
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.placeholder;
    }

    @Override
    public void onListReady() {
        // Items appear in the order they are added here.
        addItem(new SheetItem(ResourceIds.drawer_new_posts2, ResourceIdsOne.placeholder));
        addItem(new SheetItem(ResourceIds.messages_new, ResourceIdsOne.placeholder));
        addItem(new SheetItem(ResourceIds.terms, ResourceIdsOne.placeholder));
        addItem(new SheetItem(ResourceIds.terms_4, ResourceIdsOne.placeholder));
        addItem(new SheetItem(ResourceIds.privacy_8, ResourceIdsOne.placeholder));
    }

    @Override
    public void setCallback(SheetItem item) {
        dismissAllowingStateLoss();
    }
}
