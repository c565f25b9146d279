/*
 * Callbacks through which a load reports progress, a string result, or a Volley error.
 */
package app.presenter;

import com.android.volley.VolleyError;

public interface LoadCallbacks {
    void onProgress(int progress);
    void onResult(String result);
    void onError(VolleyError error);
}
