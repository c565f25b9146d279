package app.util;

import android.app.Activity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public class InAppUpdater implements InstallStateUpdatedListener {
    private int requestCode = 1001; // Identifies the request in startUpdateFlowForResult()

    private AppUpdateManager updateManager;

    /**
     * Runs only from the success listener; no failure listener is attached, so a failed info
     * request does nothing.
     */
    private void startUpdateFlow(Activity activity, final AppUpdateInfo appUpdateInfo) {
        // 2: an update is available
        if (appUpdateInfo.updateAvailability() == 2) {
            try {
                // Start a flexible (0) update for the current activity, with a request code.
                updateManager.startUpdateFlowForResult(appUpdateInfo, 0, activity, requestCode);
            } catch (Exception e) {
                // Failing to start the update is ignored
            }
        } else if (appUpdateInfo.updateAvailability() == 3) {
            // 3: a developer triggered update is in progress, complete it.
            updateManager.completeUpdate();
        }
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // 11: the update has been downloaded
        if (state.installStatus() == 11) {
            // Relies on updateManager being set, which checkForUpdates does before registering
            // this listener.
            updateManager.completeUpdate();
        }
    }

    /**
     * Creates a new manager on every call; both callbacks use whichever was created last.
     */
    public void checkForUpdates(Activity activity) {
        // Setup the update manager
        updateManager = AppUpdateManagerFactory.create(activity);
        // Is there an update available?
        com.google.android.gms.tasks.Task<AppUpdateInfo> appUpdateInfoTask =
                updateManager.getAppUpdateInfo();
        // Fires off an async request to the Google Play server.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> startUpdateFlow(activity, appUpdateInfo));
        updateManager.registerListener(this);
    }
}
