/*
 * Tells the user the account could not connect and offers one action, which calls
 * SingletonReset.resetAll with false and restarts the main activity. The progress indicator is
 * turned off once the content is ready.
 */
package app.dialog;

import app.image.R;
import app.support.SingletonReset;
import app.ui.sheet.DeviceSheetFragment;
import app.util.ActivityNavigator;

public class LoginPromptSheet extends DeviceSheetFragment {

    @Override
    public void onContentReady() {
        super.onContentReady();
        // Runs after super.onContentReady, so hiding the progress is the last step.
        showProgress(false);
    }

    @Override
    public int getDeviceIconResId() {
        return R.drawable.image_warning;
    }

    @Override
    public int getTitle() {
        return R.string.lemmy_cant_connect_account;
    }

    @Override
    public int getRetryLabelResId() {
        return 0;
    }

    @Override
    public int getPrimaryActionIcon() {
        return R.string.lemmy_reconnect;
    }

    @Override
    public void onPrimaryAction() {
        SingletonReset.resetAll(false);
        ActivityNavigator.startMainActivity(getActivity());
    }
}
