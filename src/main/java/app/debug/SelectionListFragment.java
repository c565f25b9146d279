package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.ItemListFragment;

/**
 * Three-item single-selection list, where refresh and select both toast the placeholder and then
 * call dismissAllowingStateLoss.
 */
public class SelectionListFragment extends ItemListFragment {

    public static void show(FragmentManager manager) {
        new SelectionListFragment().show(manager, SelectionListFragment.class.getSimpleName());
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.placeholder;
    }

    @Override
    public int getIcon() {
        return ResourceIdsOne.crown;
    }

    @Override
    public int getButtonStyle() {
        return ResourceIdsOne.SecondaryColoredButton2;
    }

    @Override
    public void refresh() {
        ToastUtils.showToast(ResourceIdsOne.placeholder);
        dismissAllowingStateLoss();
    }

    @Override
    public void select() {
        ToastUtils.showToast(ResourceIdsOne.placeholder);
        dismissAllowingStateLoss();
    }

    @Override
    public boolean showsContent() {
        return true;
    }

    @Override
    public void setListener(ListItem item) {
        // Single selection: only the given item stays checked
        for(ListItem other : getItems()) other.setChecked(false);
        item.setChecked(true);
        notifyItemsChanged();
    }

    @Override
    public void onContentReady() {
        // "Tester" starts checked, so only one item is checked from the first draw.
        addItem(new ListItem("Tester", true));
        addItem(new ListItem("Not selected", false));
        addItem(new ListItem("Third", false));
        // 1000 ms after the items are added, showEmptyState runs behind the same isAttached() check used in
        // TestingFragment.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAttached()) return;
                showEmptyState();
            }
        }, 1000);
    }
}
