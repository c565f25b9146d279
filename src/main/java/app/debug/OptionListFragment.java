package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.ui.sheet.BaseSheetFragment;

/**
 * Five fixed sheet items with a loading indicator, where tapping any item only calls dismissAllowingStateLoss.
 */
public class OptionListFragment extends BaseSheetFragment {

    public static void show(FragmentManager manager) {
        new OptionListFragment().show(manager, OptionListFragment.class.getSimpleName());
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.placeholder;
    }

    @Override
    public boolean hasLoadingIndicator() {
        return true;
    }

    @Override
    public void onListReady() {
        addItem(new SheetItem(ResourceIds.drawer_new_posts2, ResourceIdsOne.placeholder));
        addItem(new SheetItem(ResourceIds.messages_new, ResourceIdsOne.placeholder));
        addItem(new SheetItem(ResourceIds.terms, ResourceIdsOne.placeholder));
        addItem(new SheetItem(ResourceIds.terms_4, ResourceIdsOne.placeholder));
        addItem(new SheetItem(ResourceIds.privacy_8, ResourceIdsOne.placeholder));
        // All five items are added before the delay starts, and after 1000 ms reloadItems runs
        // unless isAttached() fails.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAttached()) return;
                reloadItems();
            }
        }, 1000);
    }

    @Override
    public void setCallback(SheetItem item) {
        dismissAllowingStateLoss();
    }
}
