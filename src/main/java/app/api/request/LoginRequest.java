/*
 * Posts a username or email, a password and a TOTP token as JSON to the login endpoint of a given
 * host, and hands the returned JWT string to the caller's listener. The host comes in as an
 * argument rather than from the stored account instance, and response caching is turned off. The
 * response body is parsed as JSON and only its jwt field is kept. Any failure, including a missing
 * field, becomes a ParseError for the error listener.
 */
package app.api.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.util2.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends Request {
	protected final Response.Listener<String> listener;

	private String host;
	private String usernameOrEmail;
	private String password;
	private String totpToken;

	@Override
	public void deliverResponse(Object response) {
		deliverResponse((String) response);
	}
	/**
	 * Skips delivery when no listener was given or the request was canceled before the response
	 * arrived.
	 */
	public void deliverResponse(String response) {
		if (listener != null && !isCanceled()) {
			listener.onResponse(response);
		}
	}

	public LoginRequest(String host, String usernameOrEmail, String password, String totpToken,
						Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Request.Method.POST, buildUrl(host), errorListener);
		this.host = host;
		this.usernameOrEmail = usernameOrEmail;
		this.password = password;
		this.listener = listener;
		this.totpToken = totpToken;
		setShouldCache(false);

		LogUtils.logDebugTagged("URL", getUrl());
	}

	private static String buildUrl(String host) {
		return "https://" + host + "/api/v3/user/login";
	}

	@Override
	public byte[] getBody() {
		try {
			JSONObject params = new JSONObject();
			params.put("password", LoginRequest.this.password);
			params.put("username_or_email", LoginRequest.this.usernameOrEmail);
			// A null totpToken makes JSONObject.put remove the key, so the field is left out of
			// the body.
			params.put("totp_2fa_token", LoginRequest.this.totpToken);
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
	public Map getHeaders() {
		Map headers = new HashMap();
		headers.put("content-type", "application/json");
		return headers;
	}

	@Override
	public Response parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data);
			JSONObject result = new JSONObject(json);
			return Response.success(result.getString("jwt"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
