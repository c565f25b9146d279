/*
 * Asks the signed-in account's Lemmy instance to remove or restore one post as a moderator. The
 * constructor captures the post id, reason and flag, getBody turns them into the JSON request
 * body, and onResponseDelivered runs after a response arrives to store the new state locally. The
 * two message getters give the resource ids used to report success or failure.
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
 * Moderator removal or restore of one post, with an optional reason. The cached row takes the new
 * state once the server accepts it.
 */
public class PostRemoveAction extends NotifyingRequest {
    private final String postId;
    private final String reason;
    private final boolean removed;

    public PostRemoveAction(String postId, String reason, boolean removed) {
        // The address is built once, here, from the instance current at construction, so switching
        // accounts later does not redirect an action already built.
        super(PostRemoveAction.buildUrl(), null, null);
        this.postId = postId;
        this.reason = reason;
        this.removed = removed;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/post/remove";
    }

    @Override
    public void onResponseDelivered() {
        ContentValues values = new ContentValues();
        values.put("_id", postId);
        values.put("removed", removed ? 1 : 0);
        // The flag is stored as 1 or 0, and the change notice on the multiple-posts URI lets
        // observers of post lists reload and show it.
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
            // postId must be a decimal integer string, since parseInt throws
            // NumberFormatException, which the JSONException catch below does not take.
            jsonObject.put("post_id", Integer.parseInt(postId));
            jsonObject.put("removed", removed);
            // A null or empty reason is left out of the body.
            if (StringUtils.isNotEmpty(reason)) {
                jsonObject.put("reason", reason);
            }
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            // A JSONException leaves the request with a null body.
            return null;
        }
    }
}
