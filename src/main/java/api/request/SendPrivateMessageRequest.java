/*
 * Sends a new private message to one recipient with a POST to the account's instance and turns the
 * server's private_message_view reply into a single Message. getBody serializes the session token,
 * the content and the recipient's remote id as JSON. parseNetworkResponse builds an outgoing
 * Message credited to the home user.
 */
package api.request;

import app.util.TimeUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.LemmyApplication;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.actor.Actor;

import app.image.MarkdownUtils;

import app.model.Message;

import app.network.AbstractLemmyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPrivateMessageRequest extends AbstractLemmyRequest {
    private Actor recipient;
    private String content;

    /**
     * recipient and content are read only later, when getBody is called; the URL depends only on
     * the current account.
     */
    public SendPrivateMessageRequest(Actor recipient, String content, Response.Listener listener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Request.Method.POST, buildUrl(), listener, errorListener);
        this.recipient = recipient;
        this.content = content;
    }

    public static String buildUrl() {
        String lemmyInstance = AccountSingleton.getInstance().getLemmyInstance();
        return "https://" + lemmyInstance + "/api/v3/private_message";
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("auth", AccountSingleton.getInstance().getJwt());
            jsonBody.put("content", content);
            jsonBody.put("recipient_id", recipient.getRemoteId());
            return jsonBody.toString().getBytes();
        } catch (JSONException e) {
        }
        // If building the JSON throws, getBody returns null.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String jsonString = new String(response.data);
            JSONObject object = new JSONObject(jsonString);
            JSONObject messageJson = object.getJSONObject("private_message_view").getJSONObject("private_message");
            Message message = new Message();

            message.id = messageJson.getString("id");
            message.type = Message.TYPE_PRIVATE_MESSAGE;
            // The reply describes the message just sent, so author is the home user and outgoing
            // is set to true instead of being compared with the creator.
            message.author = Actor.createHomeUser().serialize();
            message.outgoing = true;
            message.unread = !object.optBoolean("read");
            message.timestamp = TimeUtils.parseTimestampMillis(messageJson.getString("published"));
            message.relativeTime = TimeUtils.formatRelativeTime(messageJson.getString("published"));
            // content keeps the raw markdown, and preview renders it again with newlines replaced
            // by spaces.
            message.body = MarkdownUtils.renderMarkdownBody(null, message.content = messageJson.getString("content"));
            message.preview = MarkdownUtils.renderMarkdownBody(null, message.content.replaceAll("\n", " "));

            return Response.success(message, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
