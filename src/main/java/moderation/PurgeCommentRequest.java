/*
 * Asks the Lemmy server to purge one comment by posting to /api/v3/admin/purge/comment. The URL is
 * fixed from the account singleton at construction. The JSON body, including the JWT read at that
 * time, is built in getBody.
 */
package moderation;

import app.image.ResourceIdsOne;

import app.network.NotifyingRequest;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PurgeCommentRequest extends NotifyingRequest {
    /**
     * Held as text and converted by Integer.parseInt in getBody, so "17" is sent as the JSON
     * number 17.
     */
    private final String commentId;
    private final String reason;

    public PurgeCommentRequest(String commentId, String reason) {
        super(PurgeCommentRequest.buildUrl(), null, null);
        this.commentId = commentId;
        this.reason = reason;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/admin/purge/comment";
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public int getSuccessMessage() {
        return ResourceIdsOne.purgeCommentSuccess;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.purgeCommentError;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", AccountSingleton.getInstance().getJwt());
            jsonObject.put("comment_id", Integer.parseInt(commentId));
            // The reason key appears only for non-empty text.
            if (StringUtils.isNotEmpty(reason)) {
                jsonObject.put("reason", reason);
            }
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

}
