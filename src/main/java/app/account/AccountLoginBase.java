package app.account;

import app.image.ResourceIdsOne;

import app.ui.sheet.DeviceSheetFragment;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import io.sellalio.lemmy_sync.ui.activities.LoginActivity;

public class AccountLoginBase extends DeviceSheetFragment {

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Shows the current account's avatar in the device icon, which exists only after the base
        // class has finished its own content setup.
        deviceIconView.showActorDescription(AccountSingleton.getInstance().getActorId());
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.loginLabel;
    }

    @Override
    public void onPrimaryAction() {
        // The reauth login screen is launched before dismissAllowingStateLoss() runs.
        LoginActivity.startForReauth(getActivity());
        dismissAllowingStateLoss();
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.loginLabel;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.loginMessage;
    }

    @Override
    public int getRetryLabelResId() {
        return super.getRetryLabelResId();
    }
}
