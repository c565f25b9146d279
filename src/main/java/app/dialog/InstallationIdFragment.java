/*
 * Sheet showing an installation ID with a button that deletes the Firebase installation. The
 * delete runs asynchronously, and both its success and its failure lead to one shared ending: a
 * toast, a start of the main activity and closing the sheet.
 */
package app.dialog;

import com.google.firebase.installations.FirebaseInstallations;

import app.image.ResourceIdsOne;
import app.ui.common.ToastUtils;
import app.util.ActivityNavigator;

public class InstallationIdFragment extends app.ui.sheet.BaseSheetFragment2 {

    /**
     * Shared final step for both outcomes of the delete in onPrimaryAction.
     */
    private void showInstallationId() {
        ToastUtils.showToast(ResourceIdsOne.installationIdDeleted);
        ActivityNavigator.startMainActivity(getHostActivity());
        dismissSheet();
    }

    private void onIdSuccess(Void result) {
        showInstallationId();
    }

    private void onIdFailure(Exception e) {
        showInstallationId();
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.deleteInstallationId;
    }

    @Override
    public void onPrimaryAction() {
        // success and failure both end the same way
        FirebaseInstallations.getInstance()
                .delete()
                .addOnSuccessListener(result -> InstallationIdFragment.this.onIdSuccess(result))
                .addOnFailureListener(e -> InstallationIdFragment.this.onIdFailure(e));
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.installationId;
    }

    @Override
    public String getMessageText() {
        // The ID text comes from getUrl of the base sheet.
        return "ID: " + getUrl();
    }
}
