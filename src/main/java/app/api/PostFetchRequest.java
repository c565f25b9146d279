/*
 * Fetches a single post by id from the signed-in account's instance and stores it through the
 * content provider instead of handing it to the listener, which receives null. ContentParser turns
 * the post_view object into content rows, ListValues groups them into list rows, and the rows are
 * bulk-inserted into the multiple-posts URI.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.network.AbstractLemmyRequest;
import app.parse.ContentParser;
import app.parse.ListValues;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFetchRequest extends AbstractLemmyRequest {
    public PostFetchRequest(
            Context ctx,
            String id,
            Response.Listener<Void> listener,
            Response.ErrorListener errorListener
    ) {
        super(ctx, Request.Method.GET, buildUrl(id), listener, errorListener);
    }

    public static String buildUrl(String id) {
        String hostname = AccountSingleton.getInstance().getLemmyInstance();
        StringBuilder queryBuilder = new StringBuilder();
        // The id is appended as given, so for id 42 the URL ends in /api/v3/post?id=42.
        queryBuilder.append("?id=").append(id);
        return "https://" + hostname + "/api/v3/post" + queryBuilder.toString();
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            String postString = new String(response.data);
            JSONObject rootObject = new JSONObject(postString);
            JSONObject object = rootObject.getJSONObject("post_view");
            ArrayList<ContentValues> updates = new ArrayList<>();
            ContentParser.addPost(object, updates, null);
            // The _id of the first row added by addPost serves as the list key for the built rows.
            ContentValues[] values = ListValues.buildListRows(updates, updates.get(0).getAsString("_id"), 0);
            context.getContentResolver().bulkInsert(LemmyProvider.MULTIPLE_POSTS_URI, values);

            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException je) {
            // Only JSON errors become a ParseError; other exceptions from parsing or the insert
            // are not caught here.
            return Response.error(new ParseError(je));
        }
    }
}
