/*
 * Marks one private message as deleted on the account's instance. The URL comes from the account's
 * instance host, and getBody serializes the session token, the message id as an integer and a
 * deleted flag of true as JSON. The success and error texts are resource ids handed to
 * NotifyingRequest, and shouldNotify returns false.
 */
package api.request;

import com.android.volley.Response;

import app.image.ResourceIdsOne;

import app.model.Message;

import app.network.NotifyingRequest;

import app.util2.ResourceText;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePrivateMessageRequest extends NotifyingRequest {
    private Message message;

    public DeletePrivateMessageRequest(Message message, Response.Listener listener, Response.ErrorListener errorListener) {
        super(buildUrl(), listener, errorListener);
        this.message = message;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/private_message/delete";
    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    public int getSuccessMessage() {
        return ResourceText.messageDeleted;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.deleteMessageError;
    }

    @Override
    protected boolean shouldNotify() {
        return false;
    }

    @Override
    public byte[] getBody() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("auth", AccountSingleton.getInstance().getJwt());
            // message.id is held as text, so a non-numeric id makes Integer.parseInt throw
            // NumberFormatException, which leaves getBody because only JSONException is caught.
            jsonBody.put("private_message_id", Integer.parseInt(message.id));
            jsonBody.put("deleted", true);
            return jsonBody.toString().getBytes();
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

}
