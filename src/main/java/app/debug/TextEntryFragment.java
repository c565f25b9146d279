/*
 * Input sheet whose title, icon and count all return the placeholder resource; onSubmitSingle
 * dismisses the sheet whatever input it receives.
 */
package app.debug;

import androidx.fragment.app.FragmentManager;

import app.image.ResourceIdsOne;

import app.ui.sheet.InputSheetFragment;

public class TextEntryFragment extends InputSheetFragment {

    public static void show(FragmentManager manager) {
        new TextEntryFragment().show(manager, TextEntryFragment.class.getSimpleName());
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.placeholder;
    }

    @Override
    public int getIcon() {
        return ResourceIdsOne.placeholder;
    }

    /**
     * Returns a ResourceIdsOne id, the same value as the title.
     */
    @Override
    public int getCount() {
        return ResourceIdsOne.placeholder;
    }

    @Override
    public void onSubmitSingle(String input) {
        dismissAllowingStateLoss();
    }
}
