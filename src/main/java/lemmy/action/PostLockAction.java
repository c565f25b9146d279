/*
 * Sends a lock or unlock of one post to the account's instance and, after delivery, marks the
 * cached post locked or unlocked. The new state travels in the body as a boolean but reaches the
 * cache only through the choice of URI.
 */
package lemmy.action;

import android.content.ContentValues;

import app.image.ResourceIdsOne;
import app.network.NotifyingRequest;
import app.util2.ResourceText;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moderator lock or unlock of one post. The cached post takes the new state once the server
 * accepts it.
 */
public class PostLockAction extends NotifyingRequest {
    private final String postId;
    private final boolean locked;

    public PostLockAction(String postId, boolean locked) {
        super(PostLockAction.buildUrl(), null, null);
        this.postId = postId;
        this.locked = locked;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/post/lock";
    }

    @Override
    public void onResponseDelivered() {
        ContentValues values = new ContentValues();
        values.put("_id", postId);
        // Only _id is passed, because the lock and unlock URIs carry the state themselves, unlike
        // the other actions that store a flag column.
        context.getContentResolver().update(locked ? LemmyProvider.UPDATE_LOCKED_URI : LemmyProvider.UPDATE_UNLOCKED_URI, values, null, null);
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
            // postId must be decimal text; anything else throws NumberFormatException outside the
            // JSONException catch.
            jsonObject.put("post_id", Integer.parseInt(postId));
            jsonObject.put("locked", locked);
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            // A JSON error yields a null body.
            return null;
        }
    }
}
