/*
 * Uploads an image or video chosen by URI as a multipart POST to the current account's instance,
 * and turns the JSON reply into an UploadResult. The constructor resolves the MIME type, maps it
 * to a file extension and reads the whole file into memory. Volley later calls getByteData and
 * getHeaders, which send those bytes as the "images[]" part with the account's jwt as a cookie.
 * parseNetworkResponse reads the first entry of the reply's "files" array and builds the public
 * URL from the same instance host that getUploadUrl uses.
 */
package app.api;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyMultipartRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import app.util2.LogUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class ImageUploadRequest extends VolleyMultipartRequest {
    private final Response.Listener responseListener;

    private String mimeType;
    private String fileExtension;
    private byte[] fileBytes;

    public ImageUploadRequest(Context context, Uri fileUri, Response.Listener responseListener, Response.ErrorListener errorListener) {
        // The upload URL is computed here, once, from the account's instance at construction time,
        // so a later account switch does not change where this request is sent.
        super(getUploadUrl(), null, responseListener, errorListener);
        this.responseListener = responseListener;

        // Maps a MIME type to the extension appended to the uploaded part's name; the bare "jpg"
        // and "PNG" keys cover resolvers that report those values. A type not listed leaves
        // fileExtension null.
        Map<String,String> supportedMimeTypes = new HashMap<>();
        supportedMimeTypes.put("image/gif",".gif");
        supportedMimeTypes.put("image/jpg",".jpg");
        supportedMimeTypes.put("jpg",".jpg");
        supportedMimeTypes.put("image/bmp",".bmp");
        supportedMimeTypes.put("image/jpeg",".jpeg");
        supportedMimeTypes.put("image/pjpeg",".pjpeg");
        supportedMimeTypes.put("image/png",".png");
        supportedMimeTypes.put("PNG",".png");
        supportedMimeTypes.put("video/mp4",".mp4");
        supportedMimeTypes.put("video/ext-mp4",".mp4");
        supportedMimeTypes.put("video/webm",".webm");
        supportedMimeTypes.put("video/webm",".webm");
        supportedMimeTypes.put("image/webp",".webp");

        // mimeType is null when neither the resolver nor MimeTypeMap knows the type, and
        // fileExtension is then null as well.
        mimeType = getMimeType(fileUri);
        fileExtension = supportedMimeTypes.get(mimeType);

        try {
            LogUtils.logDebug("FILENAME: " + fileUri + " MIME: " + getMimeType(fileUri));
            if (!fileUri.toString().startsWith("content://")) {
                fileBytes = IOUtils.toByteArray(new FileInputStream(fileUri.getPath()));
            } else {
                // If reading throws, the exception is caught below and fileBytes keeps its default
                // null.
                InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
                fileBytes = IOUtils.toByteArray(inputStream);
            }
        } catch (Exception e) {
        }
    }

    public static String getUploadUrl() {
        return "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/pictrs/image";
    }

    /**
     * Content URIs ask the application-wide ContentResolver for their type. Other URIs take the
     * extension from the URI string and lowercase it before the MimeTypeMap lookup, so "photo.PNG"
     * resolves like "photo.png".
     */
    public String getMimeType(Uri uri) {
        String mimeType;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = LemmyApplication.getAppContext().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }

    @Override
    protected Map getByteData() {
        Map params = new HashMap<>();
        // The part is named with the current time in milliseconds followed by the mapped
        // extension, so a PNG is sent as <millis>.png with its resolved MIME type.
        params.put("images[]", new DataPart(System.currentTimeMillis() + fileExtension, fileBytes, mimeType));
        return params;
    }

    @Override
    public Map getHeaders() {
        // Returns only the cookie header. The jwt is read when Volley asks for headers, not when
        // the request is built.
        HashMap headers = new HashMap();
        String jwt = AccountSingleton.getInstance().getJwt();

        headers.put("Cookie", "jwt=" + jwt);
        return headers;
    }


    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes the body with the platform default charset before JSON parsing.
            String resultString = new String(response.data);
            LogUtils.logDebug(resultString);
            JSONObject result = new JSONObject(resultString);
            // Only the first element of "files" is used. A non-JSON body, a missing key or an
            // empty array throws, and the catch below turns that into a ParseError for the error
            // listener.
            String fileNameResult = result.getJSONArray("files").getJSONObject(0).getString("file");
            // The file URL is the upload endpoint with the returned file name appended.
            String fileUrl = "https://" + AccountSingleton.getInstance().getLemmyInstance() + "/pictrs/image/" + fileNameResult;
            String deleteToken = result.getJSONArray("files").getJSONObject(0).getString("delete_token");
            return Response.success(new ImageUploadRequest.UploadResult(fileNameResult, fileUrl, deleteToken), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Serializable holder for the uploaded file's name, public URL and delete token. The
     * single-argument constructor is for a result known only by its URL and leaves the name and
     * token null.
     */
    public static class UploadResult implements Serializable {
        String fileName;
        String fileUrl;
        String deleteToken;

        public UploadResult(String filenameResult, String fileUrl, String deleteToken) {
            this.fileName = filenameResult;
            this.fileUrl = fileUrl;
            this.deleteToken = deleteToken;
        }

        public UploadResult(String fileUrl) {
            this.fileUrl = fileUrl;
            this.deleteToken = null;
            this.fileName = null;
        }

        public String getDeleteToken() {
            return deleteToken;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
