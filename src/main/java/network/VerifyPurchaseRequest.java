/*
 * Sends a purchase's SKU id and token, together with a package name, as a JSON POST body for
 * verification. Nothing in the reply is parsed. A successful response reaches the success listener
 * as null, and the request is never cached.
 */
package network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.util2.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPurchaseRequest extends Request {
    final Response.Listener listener;
    final String skuId;
    final String purchaseToken;

    public VerifyPurchaseRequest(final String sku, final String token,
                                 Response.Listener success,
                                 Response.ErrorListener error) {
        super(Method.POST, "https://purchases.example/newVerifyPurchase", error);
        listener = success;
        skuId = sku;
        purchaseToken = token;
        // Each verification goes to the server; a cached reply would skip the check.
        this.setShouldCache(false);

        LogUtils.logDebug(getUrl());
    }

    @Override
    protected void deliverResponse(Object response) {
        // parseNetworkResponse always produces null, so this cast never fails.
        deliverSuccess((Void) response);
    }

    protected void deliverSuccess(Void response)
    {
        listener.onResponse(response);
    }

    @Override
    public byte[] getBody() {
        JSONObject data = new JSONObject();
        try {
            data.put("sku_id", skuId);
            data.put("package_name", "com.example.reader");
            data.put("purchase_token", purchaseToken);
            // String.getBytes() uses the platform default charset.
            return data.toString().getBytes();
        } catch (JSONException e) {
            // If the JSON can't be built, the request is sent with no body.
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    protected com.android.volley.Response parseNetworkResponse(NetworkResponse response) {
        // Any reply that Volley treats as successful counts as success, and the body is ignored;
        // the parsed cache headers are unused because caching is off.
        return com.android.volley.Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
    }
}
