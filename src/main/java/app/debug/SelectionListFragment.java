package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.ItemListFragment;

/**
 * Three-item single-selection list, where refresh and select both toast the placeholder and then
 * call r3.
 */
public class SelectionListFragment extends ItemListFragment {

    public static void show(FragmentManager manager) {
        new SelectionListFragment().F3(manager, SelectionListFragment.class.getSimpleName());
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
        r3();
    }

    @Override
    public void select() {
        ToastUtils.showToast(ResourceIdsOne.placeholder);
        r3();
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
        // 1000 ms after the items are added, showEmptyState runs behind the same a4 check used in
        // TestingFragment.
        k1().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!a4()) return;
                showEmptyState();
            }
        }, 1000);
    }
}
