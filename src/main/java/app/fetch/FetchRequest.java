package app.fetch;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Fetches a URL and hands on the whole response body as text.
 */
public class FetchRequest extends StringRequest {

    public FetchRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }
}
