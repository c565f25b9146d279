/*
 * Shows a confirmation sheet for an upload result passed in as a serialized argument.
 * validateArguments reads it into upload, and isAuthorCakeday opens UploadFragment with that same
 * result and closes this sheet.
 */
package app.ui.submit;

import android.os.Bundle;

import app.api.ImageUploadRequest;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.summary.SheetLauncher;

import app.ui.sheet.DeviceSheetFragment;

public class UploadConfirmFragment extends DeviceSheetFragment {
    private ImageUploadRequest.UploadResult upload;

    /**
     * The result must be Serializable to go through the Bundle, and the key must match the one
     * validateArguments reads.
     */
    public static Bundle createArgs(ImageUploadRequest.UploadResult upload) {
        final Bundle args = new Bundle();
        args.putSerializable("upload", upload);

        return args;
    }

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ic_check;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        this.upload = (ImageUploadRequest.UploadResult) getArguments().getSerializable("upload");
    }

    @Override
    public int isAdmin() {
        // Returns a string resource id, just as getTitle does.
        return ResourceIdsOne.label_title;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.desc_confirm_upload;
    }

    @Override
    public void isAuthorCakeday() {
        SheetLauncher.show(UploadFragment.class, getParentFragmentManager(), UploadFragment.createArgs(upload));
        dismissAllowingStateLoss();
    }
}
