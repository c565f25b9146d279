/*
 * Runnable that calls authenticate on the stored BiometricPrompt with its PromptInfo when run.
 * HomeActivity posts it to its decor view, so the prompt appears on a later pass of the main
 * thread.
 */
package io.sellalio.lemmy_sync.ui.activities;

import androidx.biometric.BiometricPrompt;

class AuthenticateRunnable implements Runnable {
    final HomeActivity activity;
    final BiometricPrompt prompt;
    final BiometricPrompt.PromptInfo promptInfo;

    AuthenticateRunnable(HomeActivity activity, BiometricPrompt prompt, BiometricPrompt.PromptInfo promptInfo) {
        this.activity = activity;
        this.prompt = prompt;
        this.promptInfo = promptInfo;
    }

    @Override
    public void run() {
        this.prompt.authenticate(this.promptInfo);
    }
}
