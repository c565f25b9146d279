/*
 * Progress sheet that only defers to ProgressSheetFragment, shown under its simple class name as
 * the tag.
 */
package app.debug;

import androidx.fragment.app.FragmentManager;

import app.ui.sheet.ProgressSheetFragment;

public class BasicStepFragment extends ProgressSheetFragment {

    @Override
    public void onViewReady() {
        super.onViewReady();
    }

    public static void show(FragmentManager fragmentManager) {
        new BasicStepFragment().show(fragmentManager, BasicStepFragment.class.getSimpleName());
    }
}
