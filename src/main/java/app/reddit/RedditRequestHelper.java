/*
 * Routes Volley requests to the app's shared queues and cancels them. addRequest puts work on the
 * background queue and enqueue puts it on the main queue; both silently drop a null request. The
 * three single-request cancel methods log the request and call its cancel. For a
 * BaseRedditRequest, that stops the listener from firing, because deliverResponse checks
 * isCanceled. cancelAllRequests empties the main, image and background queues in turn.
 */
package app.reddit;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import app.reddit.network.BaseRedditRequest;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.LemmyApplication;

public abstract class RedditRequestHelper {


    static final String TAG = RedditRequestHelper.class.toString();


    public static void addRequest(Request request) {
        // A null request is ignored rather than handed to the queue.
        if(request == null) return;

        LemmyApplication.backgroundRequestQueue.add(request);

    }

    /**
     * Foreground loads go to the main queue, where the presenters look for them while loading.
     */
    public static void enqueue(Request request) {
        if (request == null) return;

        LemmyApplication.mainRequestQueue.add(request);
    }

    public static void cancelRedditRequest(Context context, BaseRedditRequest request) {
        LogUtils.logInfo("Reddit request attempted: " + request);
        request.cancel();
    }
    public static void cancelRequest(BaseRedditRequest request) {
        LogUtils.logInfo("Reddit request attempted: " + request);
        request.cancel();
    }


    public static void cancelRequestWithTag(Context context, BaseRedditRequest request, String tag) {
        LogUtils.logInfo("Reddit request attempted: " + request);
        request.cancel();
    }

    public static void cancelAllRequests() {
        LogUtils.logDebug("Cleaning up the request queues!");

        // A filter that returns true matches every request, so each queue cancels all of its
        // pending and in-flight requests.
        LemmyApplication.mainRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        LemmyApplication.imageRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        LemmyApplication.backgroundRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }
}
