/*
 * Purges a user from an input sheet. On submit it sends purged=1, keyed by the post author's actor
 * id, to the user-purge URI and notifies post-list observers. It then queues a PurgePersonRequest
 * with the user's remote id and the typed reason, and dismisses the sheet.
 */
package action;

import android.content.ContentValues;

import app.image.ResourceIdsOne;
import app.reddit.RedditRequestHelper;
import app.ui.sheet.InputSheetFragment;

import io.sellalio.lemmy_sync.provider.LemmyProvider;

import moderation.PurgePersonRequest;

public class PurgeUserAction extends InputSheetFragment {

    @Override
    public void onInputReady() {
        disableSuggestions();
    }

    @Override
    public void onSubmitSingle(String text) {
        ContentValues values = new ContentValues();
        values.put("user_actor_id",getPost().getUserActorId());
        values.put("purged",1);

        getContext().getContentResolver().update(LemmyProvider.PURGE_USER_URI,values,null,null);
        getContext().getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI,null);

        // The server request uses the user link's remote id, while the local update above keys on
        // the actor id, so both values must be present on the post.
        RedditRequestHelper.addRequest(new PurgePersonRequest(getPost().getUserLink().getRemoteId(),text));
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
        return ResourceIdsOne.purgePersonTitle;
    }

    @Override
    public int getCount() {
        return ResourceIdsOne.purgeCount;
    }
}
