/*
 * Looks up a Streamable video by the id LinkHandler takes from the page URL, picks one MP4 entry
 * from the files object of the answer and hands its absolute URL to the success listener; parse
 * failures go to the error listener.
 */
package app.requests;

import app.links.LinkHandler;

import cache.DefaultCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Asks Streamable's public API for a video page's MP4 file and delivers its URL.
 */
public class StreamableRequest extends Request<String> {
    private final Response.Listener<String> successListener;

    public StreamableRequest(String url, Response.Listener<String> successListener, Response.ErrorListener listener) {
        super(Request.Method.GET, "https://api.streamable.com/videos/" + LinkHandler.getLastPathSegmentId(url), listener);
        this.successListener = successListener;
        // With caching on, Volley can answer a repeat request for the same video id from its cache
        // instead of the network.
        setShouldCache(true);
    }

    @Override
    protected void deliverResponse(String response) {
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    /**
     * Takes files.mp4, else files.mp4-mobile. A protocol-relative URL ("//cdn...") gets https.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject files = new JSONObject(new String(response.data, "UTF-8")).getJSONObject("files");
            // If neither mp4 nor mp4-mobile exists, getJSONObject throws and the catch below turns
            // it into an error.
            JSONObject file = files.has("mp4") ? files.getJSONObject("mp4") : files.getJSONObject("mp4-mobile");
            String url = file.getString("url");
            if (url.startsWith("//")) {
                url = "https:" + url;
            }
            return Response.success(url, DefaultCacheEntryFactory.create(response));
        } catch (Exception e) {
            return Response.error(new VolleyError("Error parsing"));
        }
    }
}
