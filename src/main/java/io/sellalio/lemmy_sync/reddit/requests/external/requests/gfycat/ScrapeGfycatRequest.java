/*
 * Fetches a page and scans its text for web URLs ending in .mp4, returning one of them as the
 * result string, which Volley caches and hands to the success listener. All selection happens in
 * parseNetworkResponse; deliverResponse only forwards the chosen URL.
 */
package io.sellalio.lemmy_sync.reddit.requests.external.requests.gfycat;

import android.util.Patterns;

import datasaver.DataSavingUtils;

import app.util2.LogUtils;

import cache.DefaultCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ScrapeGfycatRequest extends Request<String> {
    protected Response.Listener successListener;

    @Override
    public void deliverResponse(String response) {
        if (successListener != null)
            successListener.onResponse(response);
    }

    public ScrapeGfycatRequest(String url, Response.Listener<String> successListener, Response.ErrorListener listener) {
        super(Request.Method.GET, url, listener);
        this.successListener = successListener;

        setShouldCache(true);
    }


    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            String clean = new String(response.data);

            Pattern pattern = Patterns.WEB_URL;
            Matcher matcher = pattern.matcher(clean);
            String match = null;
            String fallback = null;
            // Each match overwrites the earlier one, so the last -mobile.mp4 URL ends up in match
            // and the last other .mp4 URL ends up in fallback.
            while (matcher.find()) {
                String mp4 = matcher.group();

                // Prefer the mobile variant, keeping the last other mp4 as a fallback.
                if (StringUtils.endsWith(mp4, ".mp4")) {
                    if (mp4.endsWith("-mobile.mp4")) {
                        match = mp4;
                    } else {
                        fallback = mp4;
                    }
                }
            }

            // With data saving off, a mobile match wins; with it on, the non-mobile fallback is
            // kept. The result can be null: e.g. a page whose only video link ends in -mobile.mp4
            // yields null under data saving, and a page with no .mp4 link yields null either way.
            if (!DataSavingUtils.isDataSavingActive() && StringUtils.isNotEmpty(match)) {
                fallback = match;
            }

            LogUtils.logDebug("FOUND: " + fallback);
            // A null URL is still returned as a success, not as an error.
            return Response.success(fallback, DefaultCacheEntryFactory.create(response));
        } catch (Exception e) {
            return Response.error(new VolleyError("Error parsing"));
        }
    }

}
