/*
 * A prompt the user cannot cancel, leading into the preferences screen. Confirming starts
 * PreferencesActivity in the mode read from an integer resource. Either choice dismisses the sheet
 * and finishes the hosting activity.
 */
package app.dialog;

import android.content.Intent;

import app.image.IntegerRes;
import app.image.ResourceIdsOne;
import app.ui.sheet.BaseSheetFragment2;

import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;

public class PreferencesOptionDialog extends BaseSheetFragment2 {
    @Override
    public void onContentReady() {
        // Blocks back presses and outside taps, so the user must choose one of the two actions,
        // and each of those finishes the activity.
        setCancelable(false);
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.action_confirm;
    }

    @Override
    public void onPrimaryAction() {
        Intent intent = new Intent(getActivity(), PreferencesActivity.class);
        intent.putExtra("mode", getResources().getInteger(IntegerRes.preferences_prompt_mode));
        // Started before finish(), so the new screen is launched while the calling activity is
        // still running.
        getActivity().startActivity(intent);
        dismissSheet();
        getActivity().finish();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.preferences_prompt_title;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.preferences_prompt_message;
    }

    @Override
    public void onSecondaryAction() {
        dismissSheet();
        getActivity().finish();
    }
}
