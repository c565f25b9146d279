package app.network.comment;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.network.AbstractLemmyRequest;

import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a comment url through the current instance, giving the comment's ids there.
 */
public class ResolveObjectRequest extends AbstractLemmyRequest<CommentRef> {

    public static String buildResolveUrl(String url) {
        // As in the other resolve requests, the query is appended as it is.
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/resolve_object?q=" + url;
    }

    public ResolveObjectRequest(String url, Response.Listener<CommentRef> listener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Method.GET, buildResolveUrl(url), listener, errorListener);
        setShouldCache(true);
    }

    @Override
    public Response<CommentRef> parseNetworkResponse(NetworkResponse response) {
        try {
            // Only a comment result counts; anything else becomes a ParseError.
            JSONObject object = new JSONObject(new String(response.data));
            CommentRef ref = CommentRef.fromCommentView(object.getJSONObject("comment"));
            return Response.success(ref, CacheEntryFactory.create(response, 3600000L));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
