package app.consent;

import android.content.Context;

import app.ads.AdCallback;

/**
 * Static consent helper that runs the given callback right away.
 */
public abstract class ConsentHelper {
    /**
     * The context is never read; the callback must be non-null or this throws.
     */
    public static void dismissConsentForm(Context context, AdCallback callback) {
        callback.show();
    }
}
