/*
 * Reports one comment by sending a JSON body to the account's home instance. The URL is fixed when
 * the request is constructed, from the instance host held by AccountSingleton. getBody combines
 * the stored comment id and reason with the account's token, read at the time the body is built.
 */
package reports;

import app.network.NotifyingRequest;

import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReportRequest extends NotifyingRequest {

    private final String commentId;
    private final String reason;

    public CommentReportRequest(String commentId, String reason) {
        super(buildUrl(), null, null);
        this.commentId = commentId;
        this.reason = reason;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/comment/report";
    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public int getSuccessMessage() {
        return R.string.report_success;
    }

    @Override
    public int getErrorMessage() {
        return R.string.comment_report_failed;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject rootObj = new JSONObject();
            // The id must be a decimal integer string; otherwise Integer.parseInt throws
            // NumberFormatException, which the JSONException handler does not catch.
            rootObj.put("comment_id", Integer.parseInt(commentId));
            rootObj.put("reason", reason);
            rootObj.put("auth", AccountSingleton.getInstance().getJwt());
            // getBytes encodes the JSON text with the platform default charset.
            return rootObj.toString().getBytes();
        } catch (JSONException e) {
            // A JSONException yields a null body.
            return null;
        }
    }
}
