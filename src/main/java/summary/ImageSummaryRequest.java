/*
 * A Volley GET request that fetches a text summary for a URL through the proxy and parses the JSON
 * reply into a SummaryResult holding a title and text. Parsing turns [BREAK] markers into
 * paragraph breaks around an HTML-to-text conversion. Successful results get a cache entry lasting
 * 3600000 ms, and parse failures are logged and returned as a ParseError. deliverResponse casts
 * the parsed result and passes it to the listener if there is one.
 */
package summary;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import app.util2.LogUtils;

import cache.CacheEntryFactory;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import androidx.core.text.HtmlCompat;

import android.net.Uri;

public class ImageSummaryRequest extends Request {

    /**
     * Receives the parsed summary; when it is null, results are dropped.
     */
    final Response.Listener listener;

    public ImageSummaryRequest(String url, Response.Listener<SummaryResult> listener, Response.ErrorListener errorListener) {
        super(Method.GET, buildImageUrl(url), errorListener);
        this.listener = listener;

        // Caching is enabled so the one-hour entry built in parseNetworkResponse can be served
        // again.
        setShouldCache(true);
        LogUtils.logDebug(this.getUrl());
    }

    public static String buildImageUrl(String url){
        // The given url is encoded and appended after the smmry- prefix.
        return "https://proxy.example/image?url=smmry-" + Uri.encode(url);
    }

    @Override
    public void deliverResponse(Object response) {
        deliverSummary((SummaryResult) response);
    }

    public void deliverSummary(SummaryResult summary) {
        if (listener != null) {
            listener.onResponse(summary);
        }
    }

    @Override
    public Map getHeaders() {
        Map headers = new HashMap();
        headers.put("Sync", "Sync");
        return headers;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            // No charset is passed, so the bytes are decoded with the platform default charset.
            String jsonString = new String(response.data);

            JSONObject jObj = new JSONObject(jsonString);
            String title;

            // Paragraph breaks are kept as a marker through the HTML conversion
            String content = StringUtils.trim(jObj.getString("sm_api_content")
                    .replaceAll("\\[BREAK\\] ", "SYNC_PARAGRAPH")
                    .replaceAll("\\[BREAK\\]", ""));

            // Example: "A. [BREAK] B.[BREAK]" becomes "A. SYNC_PARAGRAPHB." before conversion and
            // "A. \n\nB." afterwards. Real newlines are added only after fromHtml, because HTML
            // rendering would collapse them.
            content = HtmlCompat.fromHtml(content, 0).toString();
            content = content.replaceAll("SYNC_PARAGRAPH", "\n\n");
            title = jObj.getString("sm_api_title");

            SummaryResult result = new SummaryResult(title, content);

            // 3600000 ms is one hour; the cache entry is built from this network response.
            return Response.success(result,
                    CacheEntryFactory.create(response, 3600000L));
        } catch (Exception e) {
            LogUtils.logException(e);
            return Response.error(new ParseError(e));
        }
    }

    public static class SummaryResult {
        public String title;
        public String text;

        public SummaryResult(String t, String text) {
            this.title = t;
            this.text = text;
        }
    }
}
