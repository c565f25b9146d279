/*
 * Handles a failed first Gfycat API request. If the fragment still has an activity, it logs the
 * switch and queues a scraping request on the shared request helper. The scraping request's
 * success and error listeners receive this object and read its fragment and gfyUrl fields.
 */
package app.fragments2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.reddit.RedditRequestHelper;

import io.sellalio.lemmy_sync.reddit.requests.external.requests.gfycat.ScrapeGfycatRequest;

class GfycatFallbackListener implements Response.ErrorListener {
    final ImageViewerFragment fragment;
    final String gfyUrl;

    GfycatFallbackListener(ImageViewerFragment fragment, String gfyUrl) {
        this.fragment = fragment;
        this.gfyUrl = gfyUrl;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failure that arrives after the fragment detached is dropped.
        if (fragment.getActivity() == null) {
            return;
        }

        fragment.appendLog("Gfycat API failed, trying alt method...");
        ScrapeGfycatRequest altRequest = new ScrapeGfycatRequest(
                gfyUrl,
                new ScrapeSuccessListener(this),
                new ScrapeErrorListener(this));

        RedditRequestHelper.addRequest(altRequest);
    }
}
