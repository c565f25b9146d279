/*
 * Sends a pin or unpin of one post to the account's instance, in the scope named by featureType.
 * After delivery, it writes the matching pinned column of the cached post. The same featureType
 * string goes into the body unchanged and also picks which cache column and URI are updated.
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
 * Pins or unpins one post, in its community ("Community") or on the instance ("Local"). The cached
 * post takes the new pin once the server accepts it.
 */
public class PostFeatureAction extends NotifyingRequest {
    private final String postId;
    private final boolean featured;
    private final String featureType;

    public PostFeatureAction(String postId, boolean featured, String featureType) {
        super(PostFeatureAction.buildUrl(), null, null);
        this.postId = postId;
        this.featured = featured;
        this.featureType = featureType;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/post/feature";
    }

    @Override
    public void onResponseDelivered() {
        // Only the exact, case-sensitive string "Local" selects the instance pin; any other value,
        // null included, updates pinned_community.
        boolean local = "Local".equals(featureType);
        ContentValues values = new ContentValues();
        values.put("_id", postId);
        values.put(local ? "pinned_local" : "pinned_community", featured ? 1 : 0);
        // The column and the URI are chosen by the same flag, so the pair stays consistent. The
        // posts URI notice then refreshes lists.
        context.getContentResolver().update(local ? LemmyProvider.UPDATE_PINNED_LOCAL_URI : LemmyProvider.UPDATE_PINNED_COMMUNITY_URI, values, null, null);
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
            jsonObject.put("post_id", Integer.parseInt(postId));
            jsonObject.put("featured", featured);
            // A null featureType leaves the key out, because org.json's put removes a name that is
            // given a null value.
            jsonObject.put("feature_type", featureType);
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }
}
