package app.network2;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.network.AbstractLemmyRequest;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.net.URLEncoder;

/**
 * Hands an opened product link to the app's link cache host. Nothing listens for the answer. The
 * cache host is the one AbstractLemmyRequest keeps the ?auth= token away from.
 */
public class AddUrlRequest extends AbstractLemmyRequest<Void> {

    public AddUrlRequest(String url) {
        super(LemmyApplication.getAppContext(), Method.GET, buildUrl(url), null, null);
    }

    public static String buildUrl(String url) {
        String encoded;
        try {
            encoded = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            encoded = url;
        }
        return "https://ap.cache-host.example/addUrl?url=" + encoded;
    }

    @Override
    public Response<Void> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
