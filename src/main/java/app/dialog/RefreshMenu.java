package app.dialog;

import app.api.request.DeleteRequest;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.DeviceSheetFragment;

public class RefreshMenu extends DeviceSheetFragment {

    @Override
    public int getDeviceIconResId() {
        return ResourceIds.deleteIcon;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.refreshActionTitle;
    }

    @Override
    public int isAdmin() {
        return ResourceIdsOne.deleteLabel;
    }

    @Override
    public void isAuthorCakeday() {
        // Sends a DeleteRequest for getPost() and runs dismissAllowingStateLoss() without waiting. No listener is
        // attached, so the result is not reported here.
        RedditRequestHelper.addRequest(new DeleteRequest(getPost()));
        dismissAllowingStateLoss();
    }

}
