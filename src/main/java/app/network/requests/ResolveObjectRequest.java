/*
 * Asks the signed-in account's Lemmy instance to resolve a search term through
 * /api/v3/resolve_object. It hands the id of the post it finds, as a string, to the listener.
 */
package app.network.requests;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import io.sellalio.lemmy_sync.LemmyApplication;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.network.AbstractLemmyRequest;

import cache.CacheEntryFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolveObjectRequest extends AbstractLemmyRequest {

    public static String buildResolveUrl(String searchTerm) {
        String instance = AccountSingleton.getInstance().getLemmyInstance();
        // The term is placed in q as given, so callers must supply any URL encoding it needs.
        return "https://" + instance + "/api/v3/resolve_object?q=" + searchTerm;
    }

    public ResolveObjectRequest(final String searchTerm, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        super(
            LemmyApplication.getAppContext(),
            Method.GET,
            buildResolveUrl(searchTerm),
            responseListener,
            errorListener
        );

        this.setShouldCache(true);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            final JSONObject object = new JSONObject(new String(response.data));
            // Only a post result is read, at object.post.post.id. Any other shape throws
            // JSONException and is reported as a ParseError. getString gives a numeric id as text.
            final JSONObject postView = object.getJSONObject("post");
            final JSONObject post = postView.getJSONObject("post");
            final String id = post.getString("id");

            return Response.success(id, CacheEntryFactory.create(response, 3600000L));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

}
