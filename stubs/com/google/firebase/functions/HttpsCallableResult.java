// Stand-in for the firebase-functions artifact, which the package registry does not serve.
// Only the member that the app calls is here.
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
