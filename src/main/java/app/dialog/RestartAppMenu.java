/*
 * Sheet whose title depends on the analyticsFabric setting and whose isAuthorCakeday enqueues a
 * RestartWorker and then calls finishAffinity on the activity.
 */
package app.dialog;

import app.image.ResourceIdsOne;
import app.ui.sheet.BaseSheetFragment2;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.workers.RestartWorker;

public class RestartAppMenu extends BaseSheetFragment2 {

    @Override
    public int isAdmin() {
        return ResourceIdsOne.restartLabel;
    }

    @Override
    public void isAuthorCakeday() {

        // The worker is enqueued before finishAffinity(), so it is scheduled before this activity
        // and the ones below it in the task with the same affinity are finished.
        RestartWorker.enqueue(getActivity());
        getActivity().finishAffinity();

    }

    @Override
    public int getTitle() {
        return SettingsSingleton.getSettings().analyticsFabric ? ResourceIdsOne.analyticsEnabledTitle : ResourceIdsOne.analyticsDisabledTitle;
    }

    @Override
    public int getMessageResId() {
        return ResourceIdsOne.restartMessage;
    }

}
