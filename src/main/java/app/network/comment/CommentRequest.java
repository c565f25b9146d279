/*
 * Builds a Volley GET for one comment on the link's own instance and turns the comment_view in its
 * JSON answer into a CommentRef for the listener; any JSON shape problem reaches the error
 * listener as a ParseError.
 */
package app.network.comment;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import app.links.LinkClassifier;
import app.network.AbstractLemmyRequest;

import cache.CacheEntryFactory;

import io.sellalio.lemmy_sync.LemmyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a comment link (https://host/comment/N) from the link's own instance. The ids in the
 * result belong to that instance; the url is the comment's canonical one.
 */
public class CommentRequest extends AbstractLemmyRequest<CommentRef> {

    /**
     * The host and id come from what LinkClassifier.getAuthority and getFileName return for the
     * link, and the id is appended to the query as it is.
     */
    public static String buildCommentUrl(String link) {
        return "https://" + LinkClassifier.getAuthority(link) + "/api/v3/comment?id=" + LinkClassifier.getFileName(link);
    }

    public CommentRequest(String link, Response.Listener<CommentRef> listener, Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Method.GET, buildCommentUrl(link), listener, errorListener);
        setShouldCache(true);
    }

    @Override
    public Response<CommentRef> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject object = new JSONObject(new String(response.data));
            CommentRef ref = CommentRef.fromCommentView(object.getJSONObject("comment_view"));
            // The cache entry is made with 3600000 ms, which is one hour.
            return Response.success(ref, CacheEntryFactory.create(response, 3600000L));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
