/*
 * Confirms deletion of getPost(). Confirming queues a DeleteRequest and closes at once, and the
 * title depends on the item's kind.
 */
package app.dialog;

import app.api.request.DeleteRequest;
import app.image.ResourceIds;
import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.DeviceSheetFragment;

public class RemoveItemDialog extends DeviceSheetFragment {
    @Override
    public int getDeviceIconResId() {
        return ResourceIds.ic_delete;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.action_confirm;
    }

    @Override
    public void onPrimaryAction() {
        RedditRequestHelper.addRequest(new DeleteRequest(getPost()));
        dismissSheet();
    }

    @Override
    public int getTitle() {
        // Kind 3 gets the post title and kind 1 the comment title. Any other kind throws, so only
        // those two may open this sheet.
        if (getPost().getKind() == 3) {
            return ResourceIdsOne.remove_post_title;
        } else if (getPost().getKind() == 1) {
            return ResourceIdsOne.remove_comment_title;
        } else {
            throw new RuntimeException("Unhandled type: " + getPost().getKind());
        }
    }
}
