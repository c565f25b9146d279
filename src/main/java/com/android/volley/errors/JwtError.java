package com.android.volley.errors;

import com.android.volley.VolleyError;

/**
 * The server answered a signed-in request without the signed-in user, so the stored token is no
 * longer accepted.
 */
public class JwtError extends VolleyError {

    public JwtError() {
        super("The instance did not accept the stored token");
    }
}
