/*
 * Final error handler of the Gfycat chain, reached when the scraping fallback also fails. A 404
 * for a gfycat.com URL also opens the external-link sheet for that URL. Every failure shows error
 * 22 and logs the error's message, status, timing and body when present. It then ends the
 * activity's loading state.
 */
package app.fragments2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.apache.commons.lang3.StringUtils;

import app.dialog.ExternalLinkFragment;
import app.summary.SheetLauncher;
import app.util.ContextUtils;

class ScrapeErrorListener implements Response.ErrorListener {
    private final GfycatFallbackListener fallback;

    ScrapeErrorListener(GfycatFallbackListener fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Each level is null-checked because Volley can report an error with no network response,
        // such as a timeout.
        if (error != null && error.networkResponse != null && error.networkResponse.statusCode == 404) {
            if (StringUtils.contains(fallback.gfyUrl, "gfycat.com")) {
                SheetLauncher.showForUrl(ExternalLinkFragment.class,
                        ContextUtils.getFragmentManager(fallback.fragment.getActivity()),
                        fallback.gfyUrl);
            }
        }

        fallback.fragment.showError(fallback.gfyUrl, 22);

        fallback.fragment.appendLog("Error loading Gfycat image");

        if (error != null) {
            fallback.fragment.appendLog("Error returned: " + error.getMessage());
            if (error.networkResponse != null) {
                fallback.fragment.appendLog("\tError code: " + error.networkResponse.statusCode);
                fallback.fragment.appendLog("\tDuration: " + error.networkResponse.networkTimeMs);
                // The response body is turned into text with the platform default charset.
                fallback.fragment.appendLog("\tReturned: " + new String(error.networkResponse.data));
            }
        }

        fallback.fragment.hideSingleImageLoading();
    }
}
