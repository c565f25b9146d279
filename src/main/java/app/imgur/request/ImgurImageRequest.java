/*
 * Fetches a single Imgur image with a Volley GET request and wraps it as a one-entry AlbumData, so
 * listeners handle it the same way as an album. The URL comes from LinkParser and SyncImageLink.
 * parseNetworkResponse reads the link, thumbnail and caption from the "data" object, and
 * deliverResponse passes the result to the listener.
 */
package app.imgur.request;

import android.text.Html;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import app.util2.LogUtils;

import app.links2.LinkParser;

import link.ImgurImage;

import link.SyncImageLink;

import album.AlbumData;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgurImageRequest extends Request {

    private final Response.Listener listener;

    public ImgurImageRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.GET, ImgurImageRequest.buildRequestUrl(url), errorListener);

        this.listener = listener;

        setShouldCache(true);

        LogUtils.logDebug(getUrl());
    }

    /**
     * Built the same way as the album URL, but SyncImageLink supplies the endpoint.
     */
    public static String buildRequestUrl(String url) {
        String normalizedUrl = LinkParser.normalizeUrl(url);
        String name = LinkParser.extractName(normalizedUrl);
        SyncImageLink link = new SyncImageLink(name);
        return link.getUrl();
    }

    @Override
    public void deliverResponse(Object response) {
        AlbumData image = (AlbumData) response;
        deliverImage(image);
    }

    public void deliverImage(AlbumData response) {
        listener.onResponse(response);
    }

    @Override
    public Map getHeaders() {
        Map<String, String> params = new HashMap();
        params.put("Profile-Agent", "sync_for_reddit");
        return params;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);
            JSONObject data = new JSONObject(json).getJSONObject("data");
            // One slot is enough because the response describes one image, always stored at index
            // 0.
            AlbumData album = new AlbumData(1);

            String originalUrl = data.getString("link");
            ImgurImage parsedImage = new ImgurImage(originalUrl);

            album.urls[0] = parsedImage.getUrl();
            album.thumbnailUrls[0] = parsedImage.getBigThumbnailUrl();

            String title = data.optString("title");

            // optString gives the text "null" for a JSON null, so it is mapped back to null before
            // the caption is built.
            if (title != null) {
                if ("null".equals(title))
                    title = null;
            }

            String description = data.optString("description");
            if (description != null) {
                if ("null".equals(description))
                    description = null;
            }

            // For example, title "Sunset" and description "Beach" give the caption "Sunset -
            // Beach"; if neither is present, captions[0] stays unset.
            StringBuffer titleText = new StringBuffer();
            if (!TextUtils.isEmpty(title)) {
                titleText.append(title);
            }

            if (!TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(description)) {
                titleText.append(" - ");
            }

            if (!TextUtils.isEmpty(description)) {
                titleText.append(description);
            }

            if (!TextUtils.isEmpty(titleText)) {
                album.captions[0] = Html.fromHtml(titleText.toString()).toString();
            }

            // The position is read from the top-level object and defaults to 0.
            album.position = new JSONObject(json).optInt("position", 0);
            return Response.success(album, HttpHeaderParser.parseCacheHeaders(response));

        } catch (JSONException e) {
            // Only JSON errors become a ParseError here; any other exception is not caught by this
            // method.
            return Response.error(new ParseError(e));
        }
    }
}
