package app.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * A Volley queue that knows which of its requests are still queued or running, and can be
 * restarted with an empty cache.
 */
public class AppRequestQueue extends RequestQueue {

    private final Set<Request<?>> inFlight = new HashSet<>();

    public AppRequestQueue(File cacheDir, int threadPoolSize) {
        super(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()), threadPoolSize);
        addRequestEventListener(new RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                synchronized (inFlight) {
                    if (event == RequestEvent.REQUEST_QUEUED) {
                        inFlight.add(request);
                    } else if (event == RequestEvent.REQUEST_FINISHED) {
                        inFlight.remove(request);
                    }
                }
            }
        });
    }

    /**
     * Builds and starts a queue with the given number of network threads, caching under the
     * app's cache folder like Volley's own queues.
     */
    public static AppRequestQueue newRequestQueue(Context context, int threadPoolSize) {
        AppRequestQueue queue = new AppRequestQueue(new File(context.getCacheDir(), "volley"), threadPoolSize);
        queue.start();
        return queue;
    }

    /**
     * True while a request that the filter accepts is queued or running and not yet finished.
     */
    public boolean isRequestInFlight(RequestFilter filter) {
        synchronized (inFlight) {
            for (Request<?> request : inFlight) {
                if (!request.isCanceled() && filter.apply(request)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops the dispatchers, empties the cache and starts again.
     */
    public void restart() {
        stop();
        getCache().clear();
        start();
    }
}
