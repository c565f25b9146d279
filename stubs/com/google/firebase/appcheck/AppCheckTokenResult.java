// Stand-in for firebase-appcheck-interop's token result, which the package registry does not serve.
// The app only receives it in AppCheckListener's callback and reads no member.
package com.google.firebase.appcheck;

public abstract class AppCheckTokenResult {
}
