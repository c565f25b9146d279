// Stand-in for the firebase-appcheck-interop artifact, which the package registry does not serve.
// The app's only implementer (app.check.AppCheckListener) adds no members and nothing registers it,
// so no member is called and none is declared.
package com.google.firebase.appcheck.interop;

public interface AppCheckTokenListener {
}
