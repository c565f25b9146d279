/*
 * Downloads a page with a GET request and gives the listener only the text of its HTML title,
 * which Jsoup extracts on Volley's network thread; the result is cached as the response headers
 * allow.
 */
package fetch;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

import org.jsoup.Jsoup;

/**
 * Fetches a web page and hands on its title, empty when the page has none.
 */
public class FetchRequest2 extends StringRequest {

    public FetchRequest2(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded with the charset named in the Content-Type header, or UTF-8 when the
        // header names none.
        String html = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(Jsoup.parse(html).title(), HttpHeaderParser.parseCacheHeaders(response));
    }
}
