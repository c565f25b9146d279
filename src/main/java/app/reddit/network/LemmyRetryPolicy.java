package app.reddit.network;

import com.android.volley.DefaultRetryPolicy;

/**
 * For requests that create or change something on the server: one try with a long timeout, so a
 * slow answer is not sent a second time. A retry is up to the user.
 */
public class LemmyRetryPolicy extends DefaultRetryPolicy {

    public LemmyRetryPolicy() {
        super(30000, 0, DEFAULT_BACKOFF_MULT);
    }
}
