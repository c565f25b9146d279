/*
 * Success handler of the Gfycat scraping fallback. If the fragment still has an activity, it logs
 * the returned URL and plays it as video, the same as a direct API success.
 */
package app.fragments2;

import com.android.volley.Response;

class ScrapeSuccessListener implements Response.Listener<String> {
    private final GfycatFallbackListener fallback;

    ScrapeSuccessListener(GfycatFallbackListener fallback) {
        this.fallback = fallback;
    }

    @Override
    public void onResponse(String webmUrl) {
        if (fallback.fragment.getActivity() == null) {
            return;
        }

        fallback.fragment.appendLog("Gfycat API responded: " + webmUrl);
        fallback.fragment.playVideo(webmUrl);
    }
}
