/*
 * A sheet with an optional reason; on submit it queues a PostRemoveAction for the post's id with
 * the flag set to true, then closes. UnblockUserFragment sends the same request with false.
 */
package app.blocking;

import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.InputSheetFragment;
import lemmy.action.PostRemoveAction;

public class BlockUserFragment extends InputSheetFragment {
    @Override
    public int getTitle() {
        return ResourceIdsOne.blockUserTitle;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.blockRes;
    }

    @Override
    public void onInputReady() {
        disableSuggestions();
    }

    @Override
    public boolean isPrimaryRequired() {
        return false;
    }

    @Override
    public int getPrimaryHintResId() {
        return ResourceIdsOne.submitLabel;
    }

    @Override
    public void onSubmitSingle(String primaryText) {
        // An empty reason is allowed because isPrimaryRequired returns false.
        RedditRequestHelper.addRequest(new PostRemoveAction(getPost().get_id(), primaryText, true));

        dismissAllowingStateLoss();
    }
}
