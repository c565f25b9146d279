/*
 * Sends a page URL to DeviantArt's oEmbed endpoint and passes the url field of the JSON answer to
 * the success listener; a failed parse goes to the error listener instead.
 */
package app.requests;

import android.net.Uri;

import cache.DefaultCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Asks DeviantArt's oEmbed endpoint for a deviation page's image and delivers the image URL.
 */
public class DeviantArtRequest extends Request<String> {
    private final Response.Listener<String> successListener;

    public DeviantArtRequest(String url, Response.Listener<String> successListener, Response.ErrorListener listener) {
        // Uri.encode percent-encodes the page URL, so its own ? and & characters stay inside the
        // single url parameter.
        super(Request.Method.GET, "https://backend.deviantart.com/oembed?url=" + Uri.encode(url), listener);
        this.successListener = successListener;
        setShouldCache(true);
    }

    @Override
    protected void deliverResponse(String response) {
        // The success listener may be null; then the parsed URL is dropped.
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
            return Response.success(json.getString("url"), DefaultCacheEntryFactory.create(response));
        } catch (Exception e) {
            // Any failure, such as bad JSON or a missing url key, becomes the same generic error,
            // and the cause is not kept.
            return Response.error(new VolleyError("Error parsing"));
        }
    }
}
