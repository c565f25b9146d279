/*
 * Receives App Check token change callbacks and does nothing with the result.
 */
package app.check;

import com.google.firebase.appcheck.AppCheckTokenResult;
import com.google.firebase.appcheck.interop.AppCheckTokenListener;

public final class AppCheckListener implements AppCheckTokenListener {
    @Override
    public void onAppCheckTokenChanged(AppCheckTokenResult tokenResult) {
    }
}
