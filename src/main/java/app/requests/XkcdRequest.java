/*
 * Fetches the JSON beside an xkcd comic URL and delivers a Pair of title and image URL to the
 * success listener, or a generic error when the JSON or its img field is missing.
 */
package app.requests;

import androidx.core.util.Pair;

import cache.DefaultCacheEntryFactory;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Reads an xkcd comic's JSON (the comic URL plus "info.0.json") and delivers its title (first) and image URL (second).
 */
public class XkcdRequest extends Request<Pair<String, String>> {
    private final Response.Listener<Pair<String, String>> successListener;

    public XkcdRequest(String url, Response.Listener<Pair<String, String>> successListener, Response.ErrorListener listener) {
        super(Request.Method.GET, url.replaceAll("/+$", "") + "/info.0.json", listener);
        this.successListener = successListener;
        setShouldCache(true);
    }

    @Override
    protected void deliverResponse(Pair<String, String> response) {
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    @Override
    protected Response<Pair<String, String>> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data, "UTF-8"));
            // safe_title wins, then title, then an empty string; only img is required, and its
            // absence throws into the catch.
            return Response.success(new Pair<>(json.optString("safe_title", json.optString("title")), json.getString("img")),
                    DefaultCacheEntryFactory.create(response));
        } catch (Exception e) {
            return Response.error(new VolleyError("Error parsing"));
        }
    }
}
