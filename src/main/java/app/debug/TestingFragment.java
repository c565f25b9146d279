/*
 * Debug sheet with its form shown and a crown primary action that toasts and dismisses. Once
 * content is ready it waits 1000 ms and then shows the animated message "Testing".
 */
package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIdsOne;

import app.ui.common.ToastUtils;

import app.ui.sheet.BaseSheetFragment2;

public class TestingFragment extends BaseSheetFragment2 {

    public static void show(FragmentManager manager) {
        new TestingFragment().show(manager, TestingFragment.class.getSimpleName());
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
        dismissAllowingStateLoss();
    }

    @Override
    public boolean isFormShown() {
        return true;
    }

    @Override
    public void onContentReady() {
        // Scheduling goes through getView(), so the view must exist here. The callback then runs
        // on the main thread about 1000 ms later.
        getView().postDelayed(this::runDelayedTest, 1000);
    }

    private void runDelayedTest() {
        // The sheet may already be gone when the delay ends
        if(!isAttached()) return;
        showMessageAnimated("Testing");
    }
}
