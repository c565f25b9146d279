// Stand-in for Google's User Messaging Platform (UMP) artifact, which the package registry does not
// serve. Only the members that the app calls are here; the stand-in never loads a form.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
