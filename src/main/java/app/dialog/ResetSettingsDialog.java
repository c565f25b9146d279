/*
 * Removes a given list of setting keys from the account preferences, then refreshes what depends
 * on them. The keys travel as a serializable ArrayList in the arguments. On confirm, each key is
 * removed and applied, SettingsSingleton reloads, a ResetEvent is posted, and the color palette is
 * reloaded and its change broadcast before the sheet closes.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.support.DefaultInstanceHolder;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.messages.ResetEvent;
import app.ui.common.MonetColors;
import app.ui.sheet.DeviceSheetFragment;

import io.sellalio.lemmy_sync.receiver.MonetThemeReceiver;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.ArrayList;

import app.util.SettingsHelper;

public class ResetSettingsDialog extends DeviceSheetFragment {
    /**
     * Raw list whose entries are cast to String on removal, so a non-String entry throws
     * ClassCastException.
     */
    ArrayList keys;

    public static Bundle newArguments(ArrayList keys) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("keys", keys);
        return arguments;
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ic_reset;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.action_reset;
    }

    @Override
    public void validateArguments() {
        keys = (ArrayList) getArguments().getSerializable("keys");
    }

    @Override
    public void onPrimaryAction() {
        SharedPreferences.Editor preferences = SettingsHelper.getAccountPreferencesFor("ResetSettingsAlertDialogBottomSheet").edit();
        // An empty list removes nothing but still runs every reload step below.
        for (Object key : keys) {
            preferences.remove((String) key);
        }
        // apply() updates the in-memory preferences at once, so the reload that follows reads the
        // cleared values.
        preferences.apply();
        SettingsSingleton.getInstance().reload();
        DefaultInstanceHolder.getInstance().post(new ResetEvent());
        MonetColors.reloadPalette();
        MonetThemeReceiver.broadcastChange();
        dismissSheet();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.reset_settings_title;
    }
}
