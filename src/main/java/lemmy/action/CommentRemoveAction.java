/*
 * Sends a moderator's removal or restore of one comment to the account's instance as a JSON body.
 * After the response is delivered, it copies the removed flag into the cached comment. The
 * endpoint is fixed at construction, while the token is read each time getBody builds the body.
 */
package lemmy.action;

import android.content.ContentValues;

import app.image.ResourceIdsOne;
import app.network.NotifyingRequest;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moderator removal or restore of one comment, with an optional reason. The cached row takes the new
 * state once the server accepts it.
 */
public class CommentRemoveAction extends NotifyingRequest {
    private final String commentId;
    private final String reason;
    private final boolean removed;

    public CommentRemoveAction(String commentId, String reason, boolean removed) {
        super(CommentRemoveAction.buildUrl(), null, null);
        this.commentId = commentId;
        this.reason = reason;
        this.removed = removed;
    }

    /**
     * Built from the instance selected when the action is constructed, so a request created before
     * an account switch still goes to the earlier instance.
     */
    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/comment/remove";
    }

    @Override
    public void onResponseDelivered() {
        ContentValues values = new ContentValues();
        // The cached row is matched by _id, and removed is stored as 1 or 0. The change notice on
        // the posts URI then makes post lists reload.
        values.put("_id", commentId);
        values.put("removed", removed ? 1 : 0);
        context.getContentResolver().update(LemmyProvider.UPDATE_REMOVED_URI, values, null, null);
        context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
    }

    @Override
    public int getSuccessMessage() {
        return ResourceText.successMessage;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.errorGeneric;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", AccountSingleton.getInstance().getJwt());
            // A non-numeric id throws NumberFormatException, which the catch below does not
            // handle.
            jsonObject.put("comment_id", Integer.parseInt(commentId));
            jsonObject.put("removed", removed);
            // A null or empty reason is left out of the body.
            if (StringUtils.isNotEmpty(reason)) {
                jsonObject.put("reason", reason);
            }
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }
}
