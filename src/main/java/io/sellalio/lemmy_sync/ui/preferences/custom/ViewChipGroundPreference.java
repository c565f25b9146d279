/*
 * Shows six chips, one for each UI mode from 0 to 5, and each chip opens the mode dialog for its
 * own mode. On bind, the chip matching the current mode from UiModeSingleton is marked selected
 * and moved to the front of its ChipGroup.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.summary.SheetLauncher;
import app.util.ContextUtils;
import app.dialog.UiModeDialog;

import com.google.android.material.chip.ChipGroup;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.views.responsive.chips.ContentChip;

public class ViewChipGroundPreference extends Preference {
    public static final String TAG = ViewChipGroundPreference.class.getSimpleName();
    public View groupView;

    ContentChip chip5;
    ContentChip chip4;
    ContentChip chip3;
    ContentChip chip2;
    ContentChip chip1;
    ContentChip chip0;

    public ViewChipGroundPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKey(TAG);
        setLayoutResource(AppResourceIdsM.view_chip_group_preference);
        setSelectable(false);
    }

    private void onChipClicked(int mode, View ignored) {
        // The chip's mode is passed as the dialog's argument. The dialog opens even when that mode
        // is already the current one.
        SheetLauncher.show(UiModeDialog.class, ContextUtils.getFragmentManager(getContext()), UiModeDialog.newArguments(mode));
    }

    /**
     * Moving the chip works by removing it and adding it back at index 0 of its parent. Chips are
     * bound from 5 down to 0, so when the current mode is 3, chip 3 ends up first and the other
     * chips keep their layout order.
     */
    private void bindChip(ContentChip chip, int mode) {
        // The chip of the current mode is selected and moved to the front
        if (mode == UiModeSingleton.getInstance().getMode()) {
            chip.setSelected(true);
            ChipGroup chipGroup = (ChipGroup) chip.getParent();
            chipGroup.removeView(chip);
            chipGroup.addView(chip, 0);
        }

        chip.setOnClickListener(it -> onChipClicked(mode, it));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        groupView = holder.itemView;
        chip5 = (ContentChip) groupView.findViewById(ViewIds.view_chip_5);
        chip4 = (ContentChip) groupView.findViewById(ViewIds.view_chip_4);
        chip3 = (ContentChip) groupView.findViewById(ViewIds.view_chip_3);
        chip2 = (ContentChip) groupView.findViewById(ViewIds.view_chip_2);
        chip1 = (ContentChip) groupView.findViewById(ViewIds.view_chip_1);
        chip0 = (ContentChip) groupView.findViewById(ViewIds.view_chip_0);

        bindChip(chip5, 5);
        bindChip(chip4, 4);
        bindChip(chip3, 3);
        bindChip(chip2, 2);
        bindChip(chip1, 1);
        bindChip(chip0, 0);
    }
}
