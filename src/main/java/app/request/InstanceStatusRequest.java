package app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import app.network.AbstractLemmyRequest;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

/**
 * Asks the current instance for its site data and reports whether it answered: true for any
 * success, false for an error or no answer. The listener hears both; there is no error listener.
 */
public class InstanceStatusRequest extends AbstractLemmyRequest<Boolean> {

    public InstanceStatusRequest(Response.Listener<Boolean> listener) {
        super(LemmyApplication.getAppContext(), Method.GET, buildUrl(), listener, null);
    }

    public static String buildUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/site";
    }

    @Override
    public Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        return Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverError(VolleyError error) {
        deliverResponse(false);
    }
}
