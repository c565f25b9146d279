/*
 * Hides or unhides one post on the current Lemmy instance. The constructor writes the new hidden
 * flag into the cached post and notifies post lists before any network call. Building the task
 * alone therefore changes the cache, whether or not the request is ever queued. The request then
 * posts a JSON body with the id, the flag and the token, with the token also in a bearer header.
 * The server's reply body is not read.
 */
package tasks;

import android.content.ContentValues;
import android.content.Context;

import app.db.entity.Thing;
import app.reddit.network.BaseRedditRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hides (type 0) or unhides (type 1) one post. The cached post changes as soon as the task is
 * built; the server call is the request itself.
 */
public class HidePostTask extends BaseRedditRequest {
    private final String postId;
    private final boolean hide;

    public HidePostTask(Context context, Thing post, int type) {
        super(context, Method.POST, buildUrl(), null, null);
        this.postId = post.get_id();
        // Any type other than 0 means unhide, not only 1.
        this.hide = type == 0;

        ContentValues values = new ContentValues();
        values.put("_id", postId);
        values.put("hidden", hide ? 1 : 0);
        // The flag is stored as 1 or 0, and the change notice below makes observers of post lists
        // reload.
        context.getContentResolver().update(LemmyProvider.UPDATE_HIDDEN_URI, values, null, null);
        context.getContentResolver().notifyChange(LemmyProvider.MULTIPLE_POSTS_URI, null);
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/post/hide";
    }

    /**
     * The body Lemmy takes for hiding posts: the ids, the flag and the token.
     */
    static byte[] buildBody(String[] postIds, boolean hide) {
        try {
            JSONArray ids = new JSONArray();
            for (String id : postIds) {
                // Each id must be a decimal integer string; parseInt throws NumberFormatException,
                // which the JSONException catch does not take. For {"123"} and hide true the body
                // holds post_ids [123], hide true and the auth token.
                ids.put(Integer.parseInt(id));
            }
            JSONObject json = new JSONObject();
            json.put("auth", AccountSingleton.getInstance().getJwt());
            json.put("post_ids", ids);
            json.put("hide", hide);
            return json.toString().getBytes();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public byte[] getBody() {
        // The shared body builder takes an array, so the one post id is wrapped in a one-element
        // array.
        return buildBody(new String[]{postId}, hide);
    }

    @Override
    public Map getHeaders() {
        return buildHeaders();
    }

    static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AccountSingleton.getUserAgent());
        headers.put("Authorization", "Bearer " + AccountSingleton.getInstance().getJwt());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        // The body is JSON, so the content type declares it as such.
        return "application/json";
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // The reply is accepted as success with a null result, keeping only its cache headers.
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
