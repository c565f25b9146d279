/*
 * Builds an ImageUploadRequest for the given image Uri and adds it to the application's shared
 * background Volley queue. The queue sends it and reports the outcome to the given listener or
 * error listener.
 */
package app.requests;

import android.content.Context;
import android.net.Uri;

import app.api.ImageUploadRequest;

import com.android.volley.Response;

import io.sellalio.lemmy_sync.LemmyApplication;

public abstract class ImageRequests {

    public static void enqueue(Context context,
                               Uri imageUrl,
                               Response.Listener listener,
                               Response.ErrorListener errorListener) {

        LemmyApplication.backgroundRequestQueue.add(new ImageUploadRequest(context, imageUrl, listener, errorListener));
    }


}
