/*
 * Fetches an Eroshare album's JSON by its id and turns it into a GalleryData whose arrays hold one
 * entry per item. Each item gives its MP4 address when it has one, otherwise its full image. Each
 * item also gives a thumbnail, falling back to that address, and a description, with empty values
 * as null. Responses are cached, and any parse failure becomes a generic VolleyError.
 */
package requests;

import app.links.LinkHandler;

import cache.DefaultCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import gallery.GalleryData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads an Eroshare album's JSON and delivers its items as a gallery; a video item plays its MP4.
 * The root "position", which the gallery writes back into the cached answer, is the page to
 * reopen.
 */
public class EroshareRequest extends Request<GalleryData> {
    private final Response.Listener<GalleryData> successListener;

    public EroshareRequest(String url, Response.Listener<GalleryData> successListener, Response.ErrorListener listener) {
        // The album id is the last path segment of the shared link, placed after the API's albums
        // path.
        super(Request.Method.GET, buildRequestUrl(url), listener);
        this.successListener = successListener;
        // Caching is on, so a repeated request can be answered from the stored response, including
        // whatever position was written into it.
        setShouldCache(true);
    }

    public static String buildRequestUrl(String url) {
        return "https://api.eroshare.com/api/v1/albums/" + LinkHandler.getLastPathSegmentId(url);
    }

    @Override
    protected void deliverResponse(GalleryData response) {
        // With no success listener the parsed gallery is dropped.
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    @Override
    protected Response<GalleryData> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject root = new JSONObject(new String(response.data, "UTF-8"));
            JSONArray items = root.getJSONArray("items");
            GalleryData gallery = new GalleryData(items.length());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String mp4 = item.optString("url_mp4");
                // optString gives "" for a missing url_mp4, which selects url_full; a missing
                // url_full throws and fails the whole album.
                gallery.urls[i] = mp4.isEmpty() ? item.getString("url_full") : mp4;
                gallery.thumbnailUrls[i] = item.optString("url_thumb", gallery.urls[i]);
                String description = item.optString("description");
                // optString turns a JSON null into the text "null", so both that and an empty
                // string become a null description.
                gallery.descriptions[i] = description.isEmpty() || "null".equals(description) ? null : description;
            }
            // Without a stored position the gallery opens at the first item, index 0.
            gallery.position = root.optInt("position", 0);
            return Response.success(gallery, DefaultCacheEntryFactory.create(response));
        } catch (Exception e) {
            // Every failure, such as a missing "items" array, gets the same generic error.
            return Response.error(new VolleyError("Error parsing"));
        }
    }
}
