/*
 * Debug sheet whose message and title return the placeholder resource and whose primary action
 * shows the crown icon. Tapping that action shows a toast and closes the sheet.
 */
package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.BaseSheetFragment2;

public class PlaceholderFragment extends BaseSheetFragment2 {

    public static void show(FragmentManager manager) {
        // The simple class name is used as the tag, so the fragment manager can look the sheet up
        // by that name.
        new PlaceholderFragment().show(manager, PlaceholderFragment.class.getSimpleName());
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.placeholder;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.placeholder;
    }

    @Override
    public int getPrimaryActionIcon() {
        return ResourceIdsOne.crown;
    }

    @Override
    public void onPrimaryAction() {
        // The toast is shown before dismissAllowingStateLoss is called, in the same order as the other debug sheets.
        ToastUtils.showToast(ResourceIdsOne.placeholder);
        dismissAllowingStateLoss();
    }
}
