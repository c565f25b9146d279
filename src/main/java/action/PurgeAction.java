/*
 * Purges a single comment from an input sheet. On submit it queues a PurgeCommentRequest with the
 * post id and the typed reason, marks that id purged through the content provider, and dismisses
 * the sheet. The base sheet drives the flow through onInputReady and onSubmitSingle, and the other
 * overrides supply the icon, title and count resources.
 */
package action;

import android.content.ContentValues;

import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.InputSheetFragment;

import io.sellalio.lemmy_sync.provider.LemmyProvider;

import moderation.PurgeCommentRequest;

public class PurgeAction extends InputSheetFragment {

    /**
     * Sends purged=1 together with the id inside the values, using a null selection. It then
     * notifies the multiple-posts URI so that post lists observing it reload.
     */
    private void markPurged(String id) {
        ContentValues values = new ContentValues();
        values.put("_id",id);
        values.put("purged",1);

        getContext().getContentResolver().update(LemmyProvider.PURGE_URI,values,null,null);
        getContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI,null);
    }

    @Override
    public void onInputReady() {
        disableSuggestions();
    }

    @Override
    public void onSubmitSingle(String text) {
        RedditRequestHelper.addRequest(new PurgeCommentRequest(getPost().get_id(),text));
        markPurged(getPost().get_id());
        dismissAllowingStateLoss();
    }

    @Override
    public boolean isPrimaryRequired() {
        return false;
    }

    @Override
    public int getIcon() {
        return ResourceIdsOne.purgeIcon;
    }

    @Override
    public int getTitle() {
        return ResourceIdsOne.purgeCommentTitle;
    }

    @Override
    public int getCount() {
        return ResourceIdsOne.purgeCount;
    }
}
