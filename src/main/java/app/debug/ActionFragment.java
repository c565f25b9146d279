/*
 * Debug sheet built on BaseSheetFragment2 whose message, header menu and title all return the
 * placeholder resource, with a crown icon for the primary action; the primary action and retry
 * both show a placeholder toast and then dismiss the sheet.
 */
package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.BaseSheetFragment2;

public class ActionFragment extends BaseSheetFragment2 {

    public static void show(FragmentManager manager) {
        new ActionFragment().show(manager, ActionFragment.class.getSimpleName());
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.placeholder;
    }

    @Override
    public int getHeaderMenuResId() {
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
        ToastUtils.showToast(ResourceIdsOne.placeholder);
        // dismissAllowingStateLoss closes the sheet even if the host has already saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onRetry() {
        ToastUtils.showToast(ResourceIdsOne.placeholder);
        dismissAllowingStateLoss();
    }
}
