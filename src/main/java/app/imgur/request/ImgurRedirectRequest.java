/*
 * Resolves a short Imgur link by following HTTP redirects itself and then taking an album id from
 * the final page. Redirect statuses arrive in deliverError, which queues a new request for the
 * Location URL with the same listeners. The final body yields the gallery id, and the
 * ImgurAlbumRequest queued for it is what calls the listener. This request's own success delivers
 * null to an empty handler.
 */
package app.imgur.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.util2.LogUtils;

import app.reddit.RedditRequestHelper;

public class ImgurRedirectRequest extends Request {

    private final Response.Listener listener;
    private final Response.ErrorListener errorListener;

    public ImgurRedirectRequest(String url, Response.Listener listener, Response.ErrorListener errorListener){
        // No error listener goes to super because deliverError is overridden and uses the stored
        // one.
        super(Method.GET, url, null);
        this.listener = listener;
        this.errorListener = errorListener;
        setShouldCache(true);
        LogUtils.logDebug(getUrl());
    }

    public void onEmptyResponse(Void response) {
    }

    @Override
    public void deliverResponse(Object response) {
        Void emptyResponse = (Void) response;
        onEmptyResponse(emptyResponse);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (error == null || error.networkResponse == null) {
            errorListener.onErrorResponse(error);
        } else {
            int statusCode = error.networkResponse.statusCode;
            // Statuses 301, 302, 303 and 307 are followed by queuing a fresh request for the
            // Location header; any other status goes to the error listener.
            if (301 == statusCode || 302 == statusCode || 303 == statusCode || 307 == statusCode) {
                String redirectUrl = error.networkResponse.headers.get("Location");
                RedditRequestHelper.addRequest(new ImgurRedirectRequest(redirectUrl, listener, errorListener));
            } else {
                errorListener.onErrorResponse(error);
            }
        }
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        String str = new String(response.data);
        LogUtils.logDebug("Returned: " + str);
        String albumId = str.substring(str.indexOf("imgur://imgur.com/gallery/") + 26, str.indexOf("?_branch_match_id="));
        RedditRequestHelper.addRequest(new ImgurAlbumRequest("http://imgur.com/a/" + albumId, listener, errorListener));
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
