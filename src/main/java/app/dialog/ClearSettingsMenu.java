/*
 * Confirmation sheet whose isAuthorCakeday override calls setDataSavingLow on the
 * SettingsSingleton instance, shows a cleared toast and starts the main activity. The other
 * overrides only return string resource ids for the title, the message and the isAdmin label.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.ui.common.ToastUtils;
import app.ui.sheet.BaseSheetFragment2;
import app.util.ActivityNavigator;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class ClearSettingsMenu extends BaseSheetFragment2 {

    @Override
    public int isAdmin() {
        return ResourceIdsOne.clearSettingsLabel;
    }

    @Override
    public void isAuthorCakeday() {
        SettingsSingleton.getInstance().setDataSavingLow();
        ToastUtils.showToast(ResourceIdsOne.settingsClearedToast);
        ActivityNavigator.startMainActivity(getActivity());
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.clearSettingsTitle;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.clearSettingsMessage;
    }
}
