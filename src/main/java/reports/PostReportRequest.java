/*
 * Reports one post by sending a JSON body to the account's home instance. The URL is fixed at
 * construction, from the instance host held by AccountSingleton. getBody combines the stored post
 * id and reason with the account's token, read when the body is built.
 */
package reports;

import app.network.NotifyingRequest;

import io.sellalio.lemmy_sync.R;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class PostReportRequest extends NotifyingRequest {

    private final String postId;
    private final String reason;

    public PostReportRequest(String postId, String reason) {
        super(buildUrl(), null, null);
        this.postId = postId;
        this.reason = reason;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/post/report";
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
        return R.string.post_report_failed;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject rootObj = new JSONObject();
            // The id must parse as a decimal integer; otherwise Integer.parseInt throws
            // NumberFormatException, which the JSONException handler does not catch.
            rootObj.put("post_id", Integer.parseInt(postId));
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
