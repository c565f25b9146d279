/*
 * Launcher that shows the system splash screen and closes itself if it is not the root of its
 * task. Otherwise it checks the per-account biometric_start preference. With that preference on, a
 * BiometricPrompt is posted through AuthenticateRunnable, and BiometricCallback calls back into
 * proceedAfterBiometric; with it off, control goes straight to loadAccountAndStart. That method
 * can first switch the session to the first stored account. startNextActivity then clears caches,
 * cancels pending HTTP calls and opens onboarding once, or the main screen afterwards.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;

import androidx.core.content.ContextCompat;

import app.image2.PreloadHistory;

import app.network3.HttpClientProvider;

import app.support.SingletonReset;

import app.util.SettingsHelper;

import billing.UltraSubscriptions;

import com.bumptech.glide.Glide;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import java.util.concurrent.Executor;

import androidx.core.splashscreen.SplashScreen;

/**
 * Splash launcher for the application.
 */
public final class HomeActivity extends AppCompatActivity {

    /**
     * Called initially when opening the home activity; closes duplicate instances and otherwise checks whether biometric login is required.
     *
     * @param savedInstanceState the bundle from the previous instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(HomeActivity::shouldProceed);
        super.onCreate(savedInstanceState);
        // The extra instance finishes with its transition animations suppressed by
        // overridePendingTransition(0, 0).
        if (!isTaskRoot()) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        checkBiometricLogin(AccountSingleton.getInstance().getActorId());
    }

    public void checkBiometricLogin(String actorId) {
        // The flag is read from preferences scoped to the current actor ID and defaults to false,
        // so accounts without the setting skip the prompt.
        if (SettingsHelper.getAccountPreferencesForKey(this, actorId, "HomeActivity").getBoolean("biometric_start", false)) {
            // Posting defers the prompt to a later pass of the main thread, after onCreate
            // returns.
            getWindow().getDecorView().post(this::showBiometricPrompt);
        } else {
            loadAccountAndStart();
        }
    }

    private void showBiometricPrompt() {
        Executor executor = ContextCompat.getMainExecutor(this);
        final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, new BiometricCallback(HomeActivity.this));
        // Device credentials such as a PIN or pattern are accepted besides biometrics, and no
        // extra confirmation tap is required after a passive biometric match.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder().setTitle("Biometric login").setDeviceCredentialAllowed(true).setConfirmationRequired(false).build();

        // The authenticate call is posted once more through AuthenticateRunnable rather than made
        // directly.
        getWindow().getDecorView().post(new AuthenticateRunnable(HomeActivity.this, biometricPrompt, promptInfo));
    }

    /**
     * Entry point used by BiometricCallback after successful authentication.
     */
    static void proceedAfterBiometric(HomeActivity homeActivity) {
        homeActivity.loadAccountAndStart();
    }

    private static boolean shouldProceed() {
        return true;
    }

    private void startNextActivity() {
        // Clears the image preload history, Glide's memory cache and every queued or running call
        // on the five HTTP clients before the next screen starts.
        PreloadHistory.clear();
        Glide.get(LemmyApplication.getAppContext()).clearMemory();
        HttpClientProvider.getUserAgentClient().dispatcher().cancelAll();
        HttpClientProvider.getDefaultClient().dispatcher().cancelAll();
        HttpClientProvider.getNoRedirectClient().dispatcher().cancelAll();
        HttpClientProvider.getManifestClient().dispatcher().cancelAll();
        HttpClientProvider.getFollowRedirectClient().dispatcher().cancelAll();
        final Intent i;
        SharedPreferences preferences = SettingsHelper.getDefaultPreferencesFor("HomeActivity");
        // show_onboarding defaults to true and is set to false before onboarding launches, so
        // onboarding appears on the first run only and MainActivity on later ones.
        if (preferences.getBoolean("show_onboarding", true)) {
            preferences.edit().putBoolean("show_onboarding", false).apply();
            i = new Intent(this, OnboardingActivity.class);
        } else {
            i = new Intent(this, MainActivity.class);
            // A link passed to the launcher is forwarded to MainActivity under the same extra key.
            if (getIntent() != null && getIntent().hasExtra(MainActivity.linkExtraKey)) {
                i.putExtra(MainActivity.linkExtraKey, getIntent().getStringExtra(MainActivity.linkExtraKey));
            }
        }
        startActivity(i);
    }

    static void launchMainFlow(HomeActivity activity) {
        activity.startNextActivity();
    }

    private void loadAccountAndStart() {
        // Applies only when the Ultra subscription is active and the default-to-logged-out setting
        // is on; otherwise the next screen starts at once.
        if (SettingsSingleton.getSettings().ultra_default_to_logged_out && UltraSubscriptions.isUltraActive()) {
            // Load logged out account
            String[] projection = new String[]{"account_id", "account_name", "account_title", "account_jwt", "account_instance", "account_actor_id"};
            final CursorLoader cursorLoader = new CursorLoader(this, LemmyProvider.ACCOUNTS_URI, projection, null, null, null);
            cursorLoader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
                @Override
                public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                    // The listener unregisters itself so the load result is handled only once.
                    cursorLoader.unregisterListener(this);
                    // The session is built from the row at position 0 of the accounts query.
                    data.moveToPosition(0);
                    int id = data.getInt(data.getColumnIndex("account_id"));
                    String name = data.getString(data.getColumnIndex("account_name"));
                    String title = data.getString(data.getColumnIndex("account_title"));
                    String jwt = data.getString(data.getColumnIndex("account_jwt"));
                    String instance = data.getString(data.getColumnIndex("account_instance"));
                    String actorId = data.getString(data.getColumnIndex("account_actor_id"));
                    AccountSingleton.getInstance().updateSession(id, name, title, jwt, instance, actorId, true);
                    // After the session update, singletons are reset and the swap-accounts entries
                    // deleted, and only then does the main flow launch.
                    SingletonReset.resetAll(true);
                    getContentResolver().delete(LemmyProvider.SWAP_ACCOUNTS_URI, null, null);
                    launchMainFlow(HomeActivity.this);
                }
            });
            cursorLoader.startLoading();
        } else {
            startNextActivity();
        }
    }
}
