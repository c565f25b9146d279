/*
 * Asks the Lemmy server to purge one person by posting to /api/v3/admin/purge/person. The URL is
 * fixed from the account singleton when the request is built. getBody later adds the current JWT,
 * the person id and an optional reason to a JSON object.
 */
package moderation;

import app.image.ResourceIdsOne;

import app.network.NotifyingRequest;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PurgePersonRequest extends NotifyingRequest {
    private final int personId;
    private final String reason;

    public PurgePersonRequest(int personId, String reason) {
        super(PurgePersonRequest.buildUrl(), null, null);
        this.personId = personId;
        this.reason = reason;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/admin/purge/person";
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public int getSuccessMessage() {
        return ResourceIdsOne.purgePersonSuccess;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.purgePersonError;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", AccountSingleton.getInstance().getJwt());
            // Already an int, so unlike the comment and post ids it needs no parsing.
            jsonObject.put("person_id", personId);
            // Null or empty reason text is not sent.
            if (StringUtils.isNotEmpty(reason)) {
                jsonObject.put("reason", reason);
            }
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

}
