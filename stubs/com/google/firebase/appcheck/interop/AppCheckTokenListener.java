// Stand-in for the firebase-appcheck-interop artifact, which the package registry does not serve.
// The app's only implementer (app.check.AppCheckListener) overrides the token callback; nothing
// registers it, so nothing calls it.
package com.google.firebase.appcheck.interop;

import com.google.firebase.appcheck.AppCheckTokenResult;

public interface AppCheckTokenListener {
    void onAppCheckTokenChanged(AppCheckTokenResult tokenResult);
}
