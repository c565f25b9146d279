/*
 * Fetches an Imgur album with a Volley GET request and turns its JSON into an AlbumData of image
 * URLs, thumbnail URLs and captions. The constructor rewrites the given link into the request URL
 * through LinkParser and SyncAlbumLink, adds a fixed header and enables caching.
 * parseNetworkResponse builds the album and turns any exception into a ParseError, and
 * deliverResponse hands the album to the listener. An error body that reports a missing album
 * becomes NoAlbumError, so listeners can tell it apart from other failures.
 */
package app.imgur.request;

import android.text.Html;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import app.util2.LogUtils;

import app.links2.LinkParser;

import link.ImgurImage;

import link.SyncAlbumLink;

import album.AlbumData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImgurAlbumRequest extends Request {

    private final Response.Listener listener;

    public ImgurAlbumRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        // buildRequestUrl is static so it can run inside the super call, which needs the final
        // URL.
        super(Method.GET, ImgurAlbumRequest.buildRequestUrl(url), errorListener);

        this.listener = listener;

        setShouldCache(true);
        LogUtils.logDebug(getUrl());
    }

    /**
     * The link is normalized and its name extracted, and SyncAlbumLink builds the URL that is
     * actually requested.
     */
    public static String buildRequestUrl(String url) {
        String normalizedUrl = LinkParser.normalizeUrl(url);
        String name = LinkParser.extractName(normalizedUrl);
        SyncAlbumLink link = new SyncAlbumLink(name);
        return link.getUrl();
    }

    @Override
    public void deliverResponse(Object response) {
        AlbumData album = (AlbumData) response;
        deliverAlbum(album);
    }

    public void deliverAlbum(AlbumData response) {
        listener.onResponse(response);
    }

    @Override
    public Map getHeaders() {
        // This map becomes the full header set of the request.
        Map<String, String> params = new HashMap();
        params.put("Profile-Agent", "sync_for_reddit");
        return params;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        try {
            // If the error carries no network response, the exception thrown here is caught below
            // and the default handling applies.
            String response = new String(volleyError.networkResponse.data);
            if (response.contains("Unable to find an album with the id")) {
                return new ImgurAlbumRequest.NoAlbumError();
            } else {
                return super.parseNetworkError(volleyError);
            }
        } catch (Exception e) {
            return super.parseNetworkError(volleyError);
        }
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data);
            LogUtils.logDebug(json);
            // The top-level object must contain a "data" object holding an "images" array; if
            // either is missing, the request fails with a ParseError.
            JSONObject data = new JSONObject(json).getJSONObject("data");
            JSONArray images = data.getJSONArray("images");
            // AlbumData is built with the image count, and the urls, thumbnailUrls and captions
            // entries below are filled by index i.
            AlbumData album = new AlbumData(images.length());
            for (int i= 0; i < images.length(); i++) {
                String originalUrl = images.getJSONObject(i).getString("link");
                ImgurImage parsedImage = new ImgurImage(originalUrl);

                // optString returns an empty string for a missing key, so the "link" URL is kept
                // unless an mp4 URL exists; in that case the URL and thumbnail come from the mp4.
                String mp4Url = images.getJSONObject(i).optString("mp4");
                if (!TextUtils.isEmpty(mp4Url)) {
                    parsedImage = new ImgurImage(images.getJSONObject(i).optString("mp4"));
                }

                // Fails the parse when an image has no dimensions
                images.getJSONObject(i).getInt("width");
                images.getJSONObject(i).getInt("height");

                album.urls[i] = parsedImage.getUrl();
                album.thumbnailUrls[i] = parsedImage.getBigThumbnailUrl();

                String title = images.getJSONObject(i).optString("title");
                LogUtils.logDebug("Title: " + title);

                // A JSON null comes back from optString as the text "null", so it is turned back
                // into null and no caption shows the word.
                if (title != null) {
                    if ("null".equals(title))
                        title = null;
                }

                String description = images.getJSONObject(i).optString("description");
                if (description != null) {
                    if ("null".equals(description))
                        description = null;
                }

                // The caption joins title and description with " - ": "Cat" and "Asleep" give "Cat
                // - Asleep", a description alone gives "Asleep", and with neither the caption
                // entry stays unset.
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
                    // Html.fromHtml strips markup and decodes entities, for example "&amp;"
                    // becomes "&".
                    album.captions[i] = Html.fromHtml(titleText.toString()).toString();
                }
            }
            // The position is read from the top level of the response, not from "data", and
            // defaults to 0 when absent.
            album.position = new JSONObject(json).optInt("position", 0);
            return Response.success(album, HttpHeaderParser.parseCacheHeaders(response));

        } catch (Exception e) {
            // Catching every Exception means a failed link parse or a missing field also ends as a
            // ParseError for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Returned by parseNetworkError when the server reports that no album has the requested id.
     */
    public static class NoAlbumError extends VolleyError {};
}
