package resolve;

import android.content.ContentValues;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.network.AbstractLemmyRequest;
import app.parse.ContentParser;
import app.parse.ListValues;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes an external Lemmy URL and resolves it through the current instance's resolve_object API.
 * The resolved post is saved locally and its id is returned.
 */

public class ResolveObjectRequest extends AbstractLemmyRequest {
    public ResolveObjectRequest(String qString, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        super(LemmyApplication.getAppContext(), Request.Method.GET,
                buildResolveUrl(qString), listener, errorListener);

        // Cache this response
        setShouldCache(true);
    }

    /**
     * The query is appended unchanged after ?q=, so any URL encoding is up to the caller. The host
     * is read from the current account on every call.
     */
    public static String buildResolveUrl(String qString) {
        String lemmyInstance = AccountSingleton.getInstance().getLemmyInstance();
        String query = "?q=" + qString;
        String postsUrl = "/api/v3/resolve_object";

        return "https://" + lemmyInstance + postsUrl + query;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Only the "post" member is read. A body without it throws JSONException, which
            // becomes a ParseError.
            JSONObject jsonData = new JSONObject(new String(response.data))
                    .getJSONObject("post");

            ArrayList<ContentValues> valuesList = new ArrayList<>();

            // Parse this post from the JSON result and save it locally to our content provider
            ContentParser.addPost(jsonData, valuesList, null);

            // The first row added by addPost supplies the id, which is used both as the list key
            // and as the result.
            String postId = valuesList.get(0).getAsString("_id");

            // Build the rows for the local cache
            ContentValues[] valuesArray = ListValues.buildListRows(valuesList,
                    postId, 0);

            // Save the rows
            context.getContentResolver().bulkInsert(LemmyProvider.MULTIPLE_POSTS_URI, valuesArray);

            // With caching on, a cached reply is parsed again, and its rows are inserted again.
            return Response.success(postId,
                    HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
