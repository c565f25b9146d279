/*
 * Fetches one Tumblr post from its blog's read API and turns its photos into a GalleryData.
 * buildRequestUrl finds the post id and keeps the blog's host. parseNetworkResponse cuts the JSON
 * object out of the script reply and reads only the first post. It takes either the photo list of
 * a photoset or the single photo stored on the post itself. Responses are cached, and a post with
 * no photo is still a success with a null gallery.
 */
package requests;

import android.net.Uri;
import android.text.Html;

import cache.DefaultCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import gallery.GalleryData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a Tumblr post through the blog's public read API ("/api/read/json?id=") and delivers its
 * photos as a gallery. A post without photos delivers null.
 */
public class TumblrRequest extends Request<GalleryData> {
    private final Response.Listener<GalleryData> successListener;

    public TumblrRequest(String url, Response.Listener<GalleryData> successListener, Response.ErrorListener listener) {
        super(Request.Method.GET, buildRequestUrl(url), listener);
        this.successListener = successListener;
        setShouldCache(true);
    }

    /**
     * "https://blog.tumblr.com/post/123/slug" asks "https://blog.tumblr.com/api/read/json?id=123".
     */
    public static String buildRequestUrl(String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        int post = segments.indexOf("post");
        String id = post >= 0 && post + 1 < segments.size() ? segments.get(post + 1) : uri.getLastPathSegment();
        // The host is kept, so the request goes to the blog's own domain rather than a shared API
        // host.
        return "https://" + uri.getHost() + "/api/read/json?id=" + id;
    }

    @Override
    protected void deliverResponse(GalleryData response) {
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    @Override
    protected Response<GalleryData> parseNetworkResponse(NetworkResponse response) {
        try {
            // The answer is a script, "var tumblr_api_read = {...};": the object is cut out.
            String body = new String(response.data, "UTF-8");
            // This takes everything from the first opening brace to the last closing brace. A
            // reply with no brace makes substring throw, which the catch reports as a parse error.
            JSONObject root = new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
            // Only the first entry of "posts" is read; a reply with an empty array throws and
            // fails.
            JSONObject post = root.getJSONArray("posts").getJSONObject(0);
            JSONArray photos = post.optJSONArray("photos");
            GalleryData gallery;
            // A photoset lists its photos here; the 1280-pixel address is required for each, and
            // the 250-pixel one is only the thumbnail, falling back to the full address.
            if (photos != null && photos.length() > 0) {
                gallery = new GalleryData(photos.length());
                for (int i = 0; i < photos.length(); i++) {
                    JSONObject photo = photos.getJSONObject(i);
                    gallery.urls[i] = photo.getString("photo-url-1280");
                    gallery.thumbnailUrls[i] = photo.optString("photo-url-250", gallery.urls[i]);
                    String caption = photo.optString("caption");
                    // Captions are HTML, so they are flattened to plain text; an empty caption
                    // becomes null.
                    gallery.descriptions[i] = caption.isEmpty() ? null : Html.fromHtml(caption).toString();
                }
            } else if (post.has("photo-url-1280")) {
                gallery = new GalleryData(1);
                gallery.urls[0] = post.getString("photo-url-1280");
                gallery.thumbnailUrls[0] = post.optString("photo-url-250", gallery.urls[0]);
                String caption = post.optString("photo-caption");
                gallery.descriptions[0] = caption.isEmpty() ? null : Html.fromHtml(caption).toString();
            } else {
                gallery = null;
            }
            // A null gallery is delivered and cached like any other success, so the listener must
            // accept null.
            return Response.success(gallery, DefaultCacheEntryFactory.create(response));
        } catch (Exception e) {
            // Any failure, including a missing "posts" array, gets the same generic error.
            return Response.error(new VolleyError("Error parsing"));
        }
    }
}
