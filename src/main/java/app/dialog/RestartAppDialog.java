/*
 * A restart prompt the user cannot cancel. Its only action relaunches HomeActivity in a fresh task
 * and then ends the process.
 */
package app.dialog;

import android.content.Intent;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.ui.sheet.DeviceSheetFragment;

import io.sellalio.lemmy_sync.ui.activities.HomeActivity;

public class RestartAppDialog extends DeviceSheetFragment {
    @Override
    public void onContentReady() {
        super.onContentReady();
        // Set after the base setup, so the sheet cannot be closed without restarting.
        setCancelable(false);
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ic_restart;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.restart_action;
    }

    @Override
    public void onPrimaryAction() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK combined with CLEAR_TASK drops the existing back stack, so the app returns with
        // only the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Ends the process straight after the launch, so all static state, such as singletons,
        // starts fresh in the new task. No dismissSheet() call is needed.
        Runtime.getRuntime().exit(0);
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.restart_title;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.restart_message;
    }

    @Override
    public int getRetryLabelResId() {
        return 0;
    }
}
