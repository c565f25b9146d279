/*
 * A sheet with an optional reason; it queues a PostRemoveAction for the post's id with the flag
 * set to false, the counterpart of BlockUserFragment, then closes.
 */
package app.blocking;

import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.InputSheetFragment;
import lemmy.action.PostRemoveAction;

public class UnblockUserFragment extends InputSheetFragment {
    @Override
    public int getTitle() {
        return ResourceIdsOne.unblockUserTitle;
    }

    @Override
    public int getPrimaryActionLabel() {
        return ResourceIdsOne.unblockRes;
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
        // The reason may be empty, because isPrimaryRequired returns false, and it is sent as
        // typed.
        RedditRequestHelper.addRequest(new PostRemoveAction(getPost().get_id(), primaryText, false));

        dismissAllowingStateLoss();
    }
}
