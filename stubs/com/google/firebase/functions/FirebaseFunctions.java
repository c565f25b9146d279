// Stand-in for the firebase-functions artifact, which the package registry does not serve.
// Only the members that the app calls are here. There is no Cloud Functions backend to reach, so
// every callable fails (see HttpsCallableReference) and the callers' failure listeners run.
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
