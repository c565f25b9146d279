/*
 * Chooses which request to queue for an Imgur link. Links containing iob.imgur.com go through
 * redirect resolution, and all others are fetched directly as albums. When StringChecks2.isEmpty
 * reports the link empty, nothing is queued and neither listener is called.
 */
package app.imgur.request;

import com.android.volley.Response;

import app.util2.StringChecks2;

import app.reddit.RedditRequestHelper;

public abstract class ImgurLoader {

    public static void loadUrl(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        if (StringChecks2.isEmpty(url)) return;
        if (url.contains("iob.imgur.com")) {
            RedditRequestHelper.addRequest(new ImgurRedirectRequest(url, listener, errorListener));
        } else {
            RedditRequestHelper.addRequest(new ImgurAlbumRequest(url, listener, errorListener));
        }
    }

}
