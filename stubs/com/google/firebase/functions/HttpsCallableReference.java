// Stand-in for the firebase-functions artifact, which the package registry does not serve.
// Only the member that the app calls is here.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /**
     * The function's server can't be had here, so the task fails at once; the data is not sent
     * anywhere.
     */
    public Task<HttpsCallableResult> call(Object data) {
        return Tasks.forException(new IOException("Callable function '" + name + "' is unavailable: no Cloud Functions backend"));
    }
}
