/*
 * Reset sheet that cannot be cancelled and offers two actions. Both call
 * SingletonReset.resetAll(true) and then dismiss. isAuthorCakeday then starts the onboarding
 * activity, while getCommentMoreCount starts the main activity and gets its label from
 * getRetryLabelResId.
 */
package app.dialog;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.support.SingletonReset;
import app.ui.sheet.DeviceSheetFragment;
import app.util.ActivityNavigator;

public class ResetDataMenu extends DeviceSheetFragment {

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Runs after super.onContentReady(). With setCancelable(false), a back press or an outside
        // tap does not dismiss the sheet.
        setCancelable(false);
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.resetIcon;
    }

    @Override
    public boolean showsDeviceIcon() {
        return true;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.resetDataTitle;
    }

    @Override
    public int getRetryLabelResId() {
        return ResourceIdsOne.resetAlternativeLabel;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.resetDataMessage;
    }

    @Override
    public void getCommentMoreCount() {
        SingletonReset.resetAll(true);
        ActivityNavigator.startMainActivity(getActivity());
        dismissAllowingStateLoss();
    }

    @Override
    public int isAdmin() {
        return ResourceIdsOne.resetLabel;
    }

    @Override
    public void isAuthorCakeday() {
        SingletonReset.resetAll(true);
        ActivityNavigator.startOnboardingActivity(getActivity());
        dismissAllowingStateLoss();
    }

}
