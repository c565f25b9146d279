package com.android.volley.errors;

import com.android.volley.VolleyError;

/**
 * A request was refused with an invalid-token bearer challenge. It keeps the original error's
 * response.
 */
public class OAuthError extends VolleyError {

    public OAuthError(VolleyError cause) {
        super(cause.networkResponse);
        initCause(cause);
    }
}
