/*
 * Waits for the Firebase app to be deleted, then removes the session initiator's activity
 * lifecycle callbacks from the application so activity events stop reaching it. It keeps the
 * context and initiator it was given, and uses the context only to reach the Application.
 */
package app.session.firebase;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.sessions.SessionInitiator;

public final class SessionAppLifecycleListener implements FirebaseAppLifecycleListener {

    /**
     * Its application context must be the Application where the initiator's callbacks were
     * registered; otherwise the unregister removes nothing.
     */
    public final Context context;

    public final SessionInitiator sessionInitiator;

    public SessionAppLifecycleListener(Context context, SessionInitiator sessionInitiator) {
        this.context = context;
        this.sessionInitiator = sessionInitiator;
    }

    /**
     * Once the Firebase app is deleted, the session initiator stops following activities.
     */
    @Override
    public void onDeleted(String name, FirebaseOptions options) {
        ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(sessionInitiator.getActivityLifecycleCallbacks());
    }
}
