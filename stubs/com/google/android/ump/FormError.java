// Stand-in for Google's User Messaging Platform (UMP) artifact, which the package registry does not
// serve. The app only receives it in listeners.
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String message;

    FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    interface ErrorCode {
        int INTERNAL_ERROR = 1;
    }
}
