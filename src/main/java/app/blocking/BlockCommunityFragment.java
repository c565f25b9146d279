/*
 * A sheet with an optional reason field; on submit it queues a CommentRemoveAction for the post's
 * id with the flag set to true, then closes itself.
 */
package app.blocking;

import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.InputSheetFragment;
import lemmy.action.CommentRemoveAction;

public class BlockCommunityFragment extends InputSheetFragment {
    @Override
    public int getTitle() {
        return ResourceIdsOne.blockCommunityTitle;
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
        // primaryText may be empty because isPrimaryRequired returns false; it is passed through
        // unchanged as the reason.
        RedditRequestHelper.addRequest(new CommentRemoveAction(getPost().get_id(), primaryText, true));

        dismissAllowingStateLoss();
    }
}
