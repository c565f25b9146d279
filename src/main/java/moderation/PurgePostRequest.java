/*
 * Asks the Lemmy server to purge one post by posting to /api/v3/admin/purge/post. The constructor
 * fixes the URL from the account singleton's instance. getBody builds the JSON at call time from
 * the current JWT, the post id and an optional reason.
 */
package moderation;

import app.image.ResourceIdsOne;

import app.network.NotifyingRequest;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PurgePostRequest extends NotifyingRequest {
    /**
     * Kept as text and parsed in getBody, so "5" is sent as the JSON number 5.
     */
    private final String postId;
    private final String reason;

    public PurgePostRequest(String postId, String reason) {
        super(PurgePostRequest.buildUrl(), null, null);
        this.postId = postId;
        this.reason = reason;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/admin/purge/post";
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public int getSuccessMessage() {
        return ResourceIdsOne.purgePostSuccess;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.purgePostError;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", AccountSingleton.getInstance().getJwt());
            jsonObject.put("post_id", Integer.parseInt(postId));
            // The reason key is included only when the text is non-empty.
            if (StringUtils.isNotEmpty(reason)) {
                jsonObject.put("reason", reason);
            }
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

}
