/*
 * Asks the signed-in account's instance to delete a previously uploaded image, using the delete
 * token and file name from the upload result. The response body is only logged, and the listener
 * receives null.
 */
package app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.network.AbstractLemmyRequest;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

public class ImageDeleteRequest extends AbstractLemmyRequest {
    public ImageDeleteRequest(
            ImageUploadRequest.UploadResult result,
            Response.Listener listener,
            Response.ErrorListener errorListener
    ) {
        super(LemmyApplication.getAppContext(),
                Method.GET,
                buildUrl(result),
                listener,
                errorListener);
    }

    public static String buildUrl(ImageUploadRequest.UploadResult result) {
        StringBuilder builder = new StringBuilder();

        builder.append("https://");
        builder.append(AccountSingleton.getInstance().getLemmyInstance());
        // For a token abc and a file x.png, the path ends in /pictrs/image/delete/abc/x.png.
        builder.append("/pictrs/image/delete/").append(result.getDeleteToken()).append("/").append(result.getFileName());
        return builder.toString();

    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data);
            LogUtils.logDebug("RESPONSE: " + jsonString);

            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } catch(Exception e) {
            // A failure while reading the body is logged and still reported as success with a null
            // result, so the listener sees the same outcome either way.
            LogUtils.logException(e);
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
