/*
 * Sends a ban or unban of one person to the Lemmy server named by the account singleton, by
 * posting to /api/v3/user/ban. The constructor builds the URL from the singleton's instance at
 * that moment and stores the fields. getBody reads the JWT when it runs and writes the fields into
 * a JSON body. Success and error messages come from ResourceIdsOne ids.
 */
package moderation;

import app.image.ResourceIdsOne;

import app.network.NotifyingRequest;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BanPersonRequest extends NotifyingRequest {
    private final boolean ban;
    private final int personId;
    private final String reason;
    /**
     * Sent as a JSON number when non-empty, so "42" goes out as 42. Null or empty text leaves the
     * key out.
     */
    private final String expires;
    private final boolean removeData;

    public BanPersonRequest(int personId, String reason, String expires, boolean ban, boolean removeData) {
        super(BanPersonRequest.buildUrl(), null, null);
        this.personId = personId;
        this.reason = reason;
        this.expires = expires;
        this.ban = ban;
        this.removeData = removeData;
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/user/ban";
    }

    @Override
    public void onRequestFinished() {
    }

    @Override
    public int getSuccessMessage() {
        return ResourceIdsOne.banPersonSuccess;
    }

    @Override
    public int getErrorMessage() {
        return ResourceIdsOne.banPersonError;
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("auth", AccountSingleton.getInstance().getJwt());
            jsonObject.put("ban", ban);
            if (StringUtils.isNotEmpty(expires)) {
                jsonObject.put("expires", Long.parseLong(expires));
            }
            jsonObject.put("person_id", personId);
            // Null or empty reason text leaves the key out entirely.
            if (StringUtils.isNotEmpty(reason)) {
                jsonObject.put("reason", reason);
            }
            // Removing the person's content only applies when banning
            if (ban) {
                jsonObject.put("remove_data", removeData);
            }
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

}
