// Stand-in for SessionInitiator of firebase-sessions 1.x; the served firebase-sessions 2.0.7 no
// longer has the class. Its activity callbacks are the served SessionsActivityLifecycleCallbacks,
// which do the session work in 2.x. Only app.session.firebase.SessionAppLifecycleListener names it.
package com.google.firebase.sessions;

import android.app.Application;

public class SessionInitiator {

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return SessionsActivityLifecycleCallbacks.INSTANCE;
    }
}
