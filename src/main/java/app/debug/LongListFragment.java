/*
 * Debug item list that fills itself with 200 unchecked rows once content is ready and keeps one
 * row checked through setListener. Refresh and select both show a placeholder toast and then
 * dismiss the sheet.
 */
package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.ItemListFragment;

public class LongListFragment extends ItemListFragment {

    public static void show(FragmentManager manager) {
        new LongListFragment().show(manager, LongListFragment.class.getSimpleName());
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
    public void setListener(ListItem item) {
        // Single selection: only the given item stays checked
        for(ListItem other : getItems()) other.setChecked(false);
        item.setChecked(true);
        // Called after both the clearing loop and the new check, so the list redraws once with the
        // final state.
        notifyItemsChanged();
    }

    @Override
    public void onContentReady() {
        // Labels run from "Tester: 0" to "Tester: 199", each added unchecked.
        for(int i = 0; i < 200; i++) {
            addItem(new ListItem("Tester: " + i, false));
        }
    }
}
