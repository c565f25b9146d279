/*
 * Sends a POST asking the current account's instance to follow one community, then records the
 * returned community locally. The URL is fixed from the account's instance when the request is
 * built. The JSON body, carrying the account's token, is produced only when the request is sent.
 * The reply's "community_view.community" object is parsed into an Actor and added to the community
 * manager.
 */
package app.network5;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.actor.Actor;
import app.lists.CommunityManager;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.util2.LogUtils;
import app.network.AbstractLemmyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowCommunityRequest extends AbstractLemmyRequest<Void> {

    /* Follow a community by its id.
     * The body holds "auth", "community_id" and "follow": true.
     */

    private final int communityId;

    public FollowCommunityRequest(int communityId, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        // buildFollowUrl runs before super, so a later change of instance does not retarget this
        // request.
        super(LemmyApplication.getAppContext(), Method.POST, buildFollowUrl(), listener, errorListener);
        this.communityId = communityId;
    }

    public static String buildFollowUrl() {
        String instance = AccountSingleton.getInstance().getLemmyInstance();
        return "https://" + instance + "/api/v3/community/follow";
    }

    @Override
    public byte[] getBody() {
        try {
            JSONObject body = new JSONObject();
            body.put("auth", AccountSingleton.getInstance().getJwt());
            body.put("community_id", communityId);
            body.put("follow", true);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            return body.toString().getBytes();
        } catch (JSONException je) {
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {

        try {
            String body = new String(response.data);
            JSONObject json = new JSONObject(body);
            JSONObject communityObject = json.getJSONObject("community_view").getJSONObject("community");

            // Add the followed community to the community manager.
            Actor actor = Actor.parseCommunity(communityObject);
            CommunityManager.getInstance().addCommunity(actor);

        } catch (Exception e) {
            LogUtils.logException(e);
        }

        // Parse failures are only logged above. The listener always gets a null success and cannot
        // tell whether the community was added.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }

}
