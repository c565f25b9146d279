/*
 * Sends one POST for a whole array of post ids, using HidePostTask's URL, header and body
 * builders, and answers every parsed response with a null result plus cache headers parsed from
 * it.
 */
package tasks;

import android.content.Context;

import app.reddit.network.BaseRedditRequest;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Hides a batch of posts that are already marked hidden in the cache.
 */
public class HidePostsTask extends BaseRedditRequest {
    private final String[] postIds;

    public HidePostsTask(Context context, String[] postIds) {
        super(context, Method.POST, HidePostTask.buildUrl(), null, null);
        this.postIds = postIds;
    }

    @Override
    public byte[] getBody() {
        // The body is built again on each call from the ids given to the constructor, with the
        // flag set to true.
        return HidePostTask.buildBody(postIds, true);
    }

    @Override
    public Map getHeaders() {
        return HidePostTask.buildHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
