/*
 * A sheet with an optional reason; it queues a CommentRemoveAction for the post's id with the flag
 * set to false, reversing BlockCommunityFragment, which sends true, then closes.
 */
package app.blocking;

import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.InputSheetFragment;
import lemmy.action.CommentRemoveAction;

public class UnblockCommunityFragment extends InputSheetFragment {
    @Override
    public int getTitle() {
        return ResourceIdsOne.unblockCommunityTitle;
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
        // Empty text is allowed because isPrimaryRequired returns false; it goes out unchanged as
        // the reason.
        RedditRequestHelper.addRequest(new CommentRemoveAction(getPost().get_id(), primaryText, false));

        dismissAllowingStateLoss();
    }
}
