/*
 * Relays BiometricPrompt results to HomeActivity. An error or a failed attempt shows a short toast
 * and finishes the activity. Success continues through HomeActivity.proceedAfterBiometric to load
 * the account and start the next screen.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.widget.Toast;

import androidx.biometric.BiometricPrompt;

class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    final HomeActivity activity;

    BiometricCallback(HomeActivity homeActivity) {
        super();
        this.activity = homeActivity;
    }

    @Override
    public void onAuthenticationError(int errorCode, final CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        Toast.makeText(this.activity,
                "Authentication error: " + errString, Toast.LENGTH_SHORT)
                .show();
        // No account is loaded on this path; the launcher simply closes after the toast.
        activity.finish();
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        Toast.makeText(this.activity, "Authentication failed",
                Toast.LENGTH_SHORT)
                .show();
        activity.finish();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        HomeActivity.proceedAfterBiometric(this.activity);
    }
}
