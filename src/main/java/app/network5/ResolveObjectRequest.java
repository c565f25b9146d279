/*
 * Chains two requests. The GET's own listener is null, and deliverResponse is overridden so the
 * parsed id feeds a FollowCommunityRequest. That follow request carries listener2 and this
 * request's error listener. The caller therefore hears success only after the follow completes,
 * and errors from either step reach the same error listener.
 */
package app.network5;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import cache.CacheEntryFactory;
import app.reddit.RedditRequestHelper;
import app.network.AbstractLemmyRequest;

import org.json.JSONException;
import org.json.JSONObject;

/* Get the ID for a community with a full name like !community@instance
 * The result is the id of the community, which is then followed.
 */
public class ResolveObjectRequest extends AbstractLemmyRequest<Integer> {

    /**
     * This listener receives the follow request's result, not this lookup's.
     */
    private final Response.Listener<Void> listener2;

    public ResolveObjectRequest(String name, Response.Listener<Void> listener2, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Method.GET, buildResolveUrl(name), null, errorListener);
        this.listener2 = listener2;
        // With caching on, a repeated lookup within the hour can be served without a network call,
        // but a new follow is still queued each time.
        setShouldCache(true);
    }

    public static String buildResolveUrl(String name) {
        String instance = AccountSingleton.getInstance().getLemmyInstance();
        String query = "?q=" + name;
        return "https://" + instance + "/api/v3/resolve_object" + query;
    }

    @Override
    public void deliverResponse(Integer response) {
        dispatchResult(response);
    }

    public void dispatchResult(Integer response) {
        FollowCommunityRequest followRequest =
                new FollowCommunityRequest(response, listener2, getErrorListener());
        RedditRequestHelper.addRequest(followRequest);
    }

    @Override
    public Response<Integer> parseNetworkResponse(NetworkResponse response) {
        try {
            String body = new String(response.data);
            JSONObject json = new JSONObject(body);
            JSONObject communityObject = json.getJSONObject("community").getJSONObject("community");
            int id = communityObject.getInt("id");
            // Cached for one hour.
            return Response.success(id, CacheEntryFactory.create(response, 3600000L));
        } catch (JSONException je) {
            // A body missing the nested "community" keys, or an id that is not an integer, reaches
            // the error listener as a ParseError, and no follow is sent.
            return Response.error(new ParseError(je));
        }
    }
}
