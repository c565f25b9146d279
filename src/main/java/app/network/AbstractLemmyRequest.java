/*
 * Base Volley request that attaches the logged-in user's JWT to requests sent to their own
 * instance, and turns off response caching. GET URLs get an auth query parameter at construction,
 * and getHeaders adds a Bearer header on every request. Both skip URLs that begin with the fixed
 * cache-host prefix. Responses reach the listener only while the request is not cancelled.
 */
package app.network;

import android.content.Context;
import android.util.Log;

import app.util.AppLog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import java.util.HashMap;
import java.util.Map;

import app.util2.LogUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractLemmyRequest<T> extends Request<T> {

    protected Map params;
    public final String className = this.getClass().getSimpleName();
    protected final Context context;
    protected final Response.Listener<T> listener;

    public AbstractLemmyRequest(Context ctx, int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // appendAuth is static because it runs inside the super() call, before any field of this
        // object is set.
        super(method, appendAuth(method, url), errorListener);
        context = ctx;
        this.listener = listener;
        setShouldCache(false);
        // Log the URL without the appended auth token
        LogUtils.logDebugTagged("URL", url);
    }

    private static String appendAuth(int method, String url) {
        StringBuilder sb = new StringBuilder(url);
        // The instance check is a substring match anywhere in the URL. Example: a logged-in GET to
        // an instance URL ending in "?page=2" becomes "...?page=2&auth=" plus the JWT, and a URL
        // without "?" gets "?auth=" instead. Other methods never change the URL.
        if (method == Method.GET
                && !StringUtils.startsWith(url, "https://ap.cache-host.example")
                && AccountSingleton.getInstance().isLoggedIn()
                && StringUtils.contains(url, AccountSingleton.getInstance().getLemmyInstance())) {
            if (url.contains("?")) {
                sb.append("&auth=");
            } else {
                sb.append("?auth=");
            }
            sb.append(AccountSingleton.getInstance().getJwt());
        }

        return sb.toString();
    }

    @Override
    public void deliverResponse(T response) {
        if (listener != null && !isCanceled()) {
            listener.onResponse(response);
        }
    }

    @Override
    public Map getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AccountSingleton.getUserAgent());
        // The Bearer header goes with every request to the user's own instance while logged in, whatever the method.
        if (AccountSingleton.getInstance().isLoggedIn()
                && !StringUtils.startsWith(getUrl(), "https://ap.cache-host.example")
                && StringUtils.contains(getUrl(), AccountSingleton.getInstance().getLemmyInstance())) {
            headers.put("Authorization", "Bearer " + AccountSingleton.getInstance().getJwt());
        }
        return headers;
    }

    @Override
    protected Map getParams() {
        // Returns whatever a subclass stored in params, which stays null when none did.
        return params;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError volleyError) {
        // The response body is logged when there is one. A missing response or body throws, and
        // the catch swallows it.
        try {
            LogUtils.logInfo(new String(volleyError.networkResponse.data));
        } catch (Exception ignored) {

        }
        if (volleyError == null) {
            AppLog.logEvent(Log.ERROR, "Volley", "No error returned!");
            return super.parseNetworkError(volleyError);
        }
        try {
            LogUtils.logDebugTagged("AbstractLemmyRequest", new String(volleyError.networkResponse.data));
        } catch (Exception ignored) {
            LogUtils.logDebugTagged("AbstractLemmyRequest", "No data returned");
        }
        return super.parseNetworkError(volleyError);
    }
}
