/*
 * Shows a screen of nine buttons, each opening one debug dialog fragment through that fragment's
 * static show method on the support fragment manager. onCreate sets the layout, colors the window
 * and a rounded panel from theme colors, then wires each button to a private handler that only
 * calls one fragment's show.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.debug.ActionFragment;
import app.debug.BasicStepFragment;
import app.debug.LongListFragment;
import app.debug.OptionListFragment;
import app.debug.PlaceholderFragment;
import app.debug.SelectionListFragment;
import app.debug.StaticOptionFragment;
import app.debug.TestingFragment;
import app.debug.TextEntryFragment;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.ui.common.MonetColors;
import app.util.DensityUtils;

public class TestDialogActivity extends BaseMaterialActivity {

    /**
     * The View parameter is unused; each handler exists only so the matching click listener in
     * onCreate can delegate to it.
     */
    private void showFirstDialog(View view) {
        PlaceholderFragment.show(getSupportFragmentManager());
    }

    private void showSecondDialog(View view) {
        ActionFragment.show(getSupportFragmentManager());
    }

    private void showThirdDialog(View view) {
        TestingFragment.show(getSupportFragmentManager());
    }

    private void showFourthDialog(View view) {
        TextEntryFragment.show(getSupportFragmentManager());
    }

    private void showFifthDialog(View view) {
        StaticOptionFragment.show(getSupportFragmentManager());
    }

    private void showSixthDialog(View view) {
        OptionListFragment.show(getSupportFragmentManager());
    }

    private void showSeventhDialog(View view) {
        LongListFragment.show(getSupportFragmentManager());
    }

    private void showEighthDialog(View view) {
        SelectionListFragment.show(getSupportFragmentManager());
    }

    private void showNinthDialog(View view) {
        BasicStepFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIdsM.activityTestDialog);
        // The window background gets the primary accent color, which shows wherever the layout
        // does not cover the window.
        getWindow().setBackgroundDrawable(new ColorDrawable(MonetColors.getPrimaryAccentColor()));

        findViewById(ViewIds.dialogRoot).setBackgroundColor(MonetColors.getHighlightColor());
        // getOutline reads the view's current width and height at each call, giving a rectangle of
        // the laid-out size with 12 dp corners converted to pixels.
        findViewById(ViewIds.dialogRoot).setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(12));
            }
        });
        // Without clipping to the outline, the highlight background would still draw square
        // corners; the outline alone would shape only the shadow.
        findViewById(ViewIds.dialogRoot).setClipToOutline(true);

        // Each listener looks its button up by id, so every id here must exist in the inflated
        // layout.
        findViewById(ViewIds.placeholderButton).setOnClickListener(view -> showFirstDialog(view));
        findViewById(ViewIds.actionButton).setOnClickListener(view -> showSecondDialog(view));
        findViewById(ViewIds.testingButton).setOnClickListener(view -> showThirdDialog(view));
        findViewById(ViewIds.textEntryButton).setOnClickListener(view -> showFourthDialog(view));
        findViewById(ViewIds.staticOptionButton).setOnClickListener(view -> showFifthDialog(view));
        findViewById(ViewIds.optionListButton).setOnClickListener(view -> showSixthDialog(view));
        findViewById(ViewIds.longListButton).setOnClickListener(view -> showSeventhDialog(view));
        findViewById(ViewIds.selectionListButton).setOnClickListener(view -> showEighthDialog(view));
        findViewById(ViewIds.basicStepButton).setOnClickListener(view -> showNinthDialog(view));
    }
}
