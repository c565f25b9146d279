/*
 * Asks the account's Lemmy instance to mark everything read for the user, sending only the stored
 * JWT as the JSON body. The response body is ignored, so the callback gets a null result on
 * success.
 */
package app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.network.AbstractLemmyRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAllReadRequest extends AbstractLemmyRequest {
	
	public MarkAllReadRequest(Response.Listener callback, Response.ErrorListener errorListener) {
		super(LemmyApplication.getAppContext(), 1, buildUrl(), callback, errorListener);
	}

	public static String buildUrl() {
		return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/api/v3/user/mark_all_as_read";
	}

	@Override
	public byte[] getBody() {
		try {
			JSONObject params = new JSONObject();
			params.put("auth", AccountSingleton.getInstance().getJwt());
			// If the JWT is null, JSONObject.put drops the auth key and the body is an empty
			// object.
			return params.toString().getBytes();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String getBodyContentType() {
		return "application/json";
	}

	@Override
	public Response parseNetworkResponse(NetworkResponse response) {
		return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
	}
}
