/*
 * Confirms a UI mode chosen elsewhere. The mode travels as an int argument. Applying stores it in
 * UiModeSingleton, posts UiModeChangedEvent and closes the sheet.
 */
package app.dialog;

import android.os.Bundle;

import app.support.DefaultInstanceHolder;
import app.image.ResourceIdsOne;
import app.messages.UiModeChangedEvent;
import app.ui.sheet.BaseSheetFragment2;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

public class UiModeDialog extends BaseSheetFragment2 {
    int uiMode;


    public static Bundle newArguments(int uiMode) {
        Bundle arguments = new Bundle();
        // Stored as a boxed Integer through putSerializable. getInt still reads it because the
        // stored object is an Integer, and a missing key reads as 0.
        arguments.putSerializable("ui_mode", uiMode);
        return arguments;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.action_apply;
    }

    @Override
    public void validateArguments() {
        uiMode = getArguments().getInt("ui_mode");
    }

    @Override
    public void onPrimaryAction() {
        // The mode is set before the event is posted, so receivers that query the singleton see
        // the new value.
        UiModeSingleton.getInstance().setMode(uiMode);
        DefaultInstanceHolder.getInstance().post(new UiModeChangedEvent());
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.ui_mode_title;
    }
}
