/*
 * Base for the app's Volley requests: it keeps the listener and optional form params, turns off
 * response caching, and logs each URL under the tag URL when built. A successful response reaches
 * the listener only while the request is not cancelled. On a network error it logs the response
 * body. When the server answers with the exact invalid-token Bearer challenge in www-authenticate,
 * it clears the main queue cache and returns an OAuthError instead of the plain Volley error.
 */
package app.reddit.network;

import android.content.Context;
import android.util.Log;

import app.util.AppLog;
import app.util.EventLogger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.errors.OAuthError;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.util.Map;

import app.util2.LogUtils;

public abstract class BaseRedditRequest extends Request {

    public final String logTag = "URL";
    public final String className = getClass().getSimpleName();
    protected final Context context;
    protected final Response.Listener listener;
    protected Map params;


    public BaseRedditRequest(final Context context, final int method, final String url,
                             final Response.Listener listener,
                             final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.context = context;
        this.listener = listener;
        // Caching is off, so every request goes to the network instead of being answered from a
        // stored response.
        this.setShouldCache(false);

        LogUtils.logDebugTagged(logTag, this.getUrl());
    }

    @Override
    public void deliverResponse(final Object response) {
        // Cancelling through RedditRequestHelper takes effect here: a cancelled request, or one
        // with no listener, drops its response.
        if (listener != null && !this.isCanceled()) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map getHeaders() {
        throw new RuntimeException("NOW USED");
    }

    @Override
    protected Map getParams() {
        return params;
    }

    @Override
    public VolleyError parseNetworkError(final VolleyError volleyError) {
        if (volleyError == null) {
            AppLog.logEvent(Log.ERROR, "Volley", "No error returned!");
            return super.parseNetworkError(volleyError);
        }

        try {
            // networkResponse or its data may be null; the resulting exception is caught and a
            // fallback message is logged instead.
            LogUtils.logDebugTagged("RedditRequest", new String(volleyError.networkResponse.data));
        }
        catch (final Exception ee) {
            LogUtils.logDebugTagged("RedditRequest", "No data returned");
        }

        if (volleyError.networkResponse != null) {
            final Map<String, String> headers = volleyError.networkResponse.headers;

            if (headers.get("www-authenticate") != null &&
                    headers.get("www-authenticate").equals("Bearer realm=\"reddit\", error=\"invalid_token\"")) {
                EventLogger.logEvent("Errors", "OAuth", "Invalid token");
                if (LemmyApplication.imageRequestQueue != null && LemmyApplication.imageRequestQueue.getCache() != null) {
                    LemmyApplication.mainRequestQueue.getCache().clear();
                }

                return new OAuthError(volleyError);
            }
        }

        return super.parseNetworkError(volleyError);
    }
}
