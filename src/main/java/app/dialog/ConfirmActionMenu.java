/*
 * Delete confirmation sheet. Its overrides return the delete icon, title and label ids, and
 * isAuthorCakeday queues a DeleteRequest for getPost() with RedditRequestHelper, then dismisses
 * without waiting for a result.
 */
package app.dialog;

import app.api.request.DeleteRequest;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.DeviceSheetFragment;

public class ConfirmActionMenu extends DeviceSheetFragment {

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.deleteIcon;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.confirmActionTitle;
    }

    @Override
    public int isAdmin() {
        return ResourceIdsOne.deleteLabel;
    }

    @Override
    public void isAuthorCakeday() {
        RedditRequestHelper.addRequest(new DeleteRequest(getPost()));
        dismissAllowingStateLoss();
    }

}
