package app.session.firebase;

import android.content.Context;

import com.google.firebase.FirebaseAppLifecycleListener;
import com.google.firebase.sessions.SessionInitiator;

/**
 * Holds the context and session initiator it is given. Both are public and set once.
 */
public final class SessionAppLifecycleListener implements FirebaseAppLifecycleListener {

    public final Context context;

    public final SessionInitiator sessionInitiator;

    public SessionAppLifecycleListener(Context context, SessionInitiator sessionInitiator) {
        this.context = context;
        this.sessionInitiator = sessionInitiator;
    }
}
