/*
 * Turns a link into a GET request for a JSON record at a fixed API endpoint and resolves it to one
 * video URL string, which Volley caches and hands to the success listener. The constructor builds
 * the request URL from the id extracted from the link, parseNetworkResponse picks the URL, and
 * deliverResponse passes it on.
 */
package io.sellalio.lemmy_sync.reddit.requests.external.requests.gfycat;

import app.links.LinkHandler;

import datasaver.DataSavingUtils;

import cache.DefaultCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class GrabGfycatRequest extends Request<String> {
    protected Response.Listener successListener;
    protected boolean preferMp4;

    @Override
    public void deliverResponse(String response) {
        if (successListener != null)
            successListener.onResponse(response);
    }

    public GrabGfycatRequest(String url, boolean mp4, Response.Listener<String> successListener, Response.ErrorListener listener) {
        super(Request.Method.GET, buildGfycatUrl(url), listener);
        this.successListener = successListener;
        this.preferMp4 = mp4;

        setShouldCache(true);
    }

    static final String buildGfycatUrl(String url) {
        String gfycatId = LinkHandler.getGfycatId2(url);
        return "https://api.gfycat.com/v1/gfycats/" + gfycatId;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            String clean = new String(response.data);
            JSONObject jsonObject = new JSONObject(clean);
            JSONObject gfyItem = jsonObject.getJSONObject("gfyItem");
            // Uses mp4Url when data saving is on or the item has no mobileUrl, otherwise
            // mobileUrl; e.g. with saving off and both keys present this yields mobileUrl.
            String fallback = DataSavingUtils.isDataSavingActive() || !gfyItem.has("mobileUrl") ? gfyItem.getString("mp4Url") : gfyItem.getString("mobileUrl");

            // preferMp4 overrides that choice. A missing key or malformed JSON throws into the
            // catch and becomes a generic parse error.
            return Response.success(preferMp4 ? gfyItem.getString("mp4Url") : fallback, DefaultCacheEntryFactory.create(response));
        } catch (Exception e) {
            return Response.error(new VolleyError("Error parsing"));
        }
    }

}
