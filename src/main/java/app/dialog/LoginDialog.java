/*
 * Signs an account in while a progress sheet is showing. onViewReady first loads every stored
 * account through a CursorLoader and collects (lowercased name, instance) pairs. If the entered
 * account is already stored and this is not a re-authentication, the sheet dismisses with a toast;
 * otherwise it calls requestToken. A successful LoginRequest yields a token, and saveAccount
 * passes it to a SiteRequest whose response fills the stored account row, the session and the
 * per-account preferences. Every network callback checks isShowingDialog first, so results that
 * arrive after the sheet is gone are dropped.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import app.api.AccountInfo;
import app.api.SiteRequest;
import app.api.request.LoginRequest;
import app.reddit.RedditRequestHelper;
import app.summary.SheetLauncher;
import app.ui.common.ToastUtils;
import app.ui.sheet.ProgressSheetFragment;
import app.image.R;
import app.support.SingletonReset;
import app.util.ActivityNavigator;
import app.util.SettingsHelper;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.LoginActivity;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Pair;

public class LoginDialog extends ProgressSheetFragment {
    /**
     * validateArguments fills the credential fields from the bundle keys that createArgs writes.
     */
    private String instance;
    private String username;
    private String password;
    private String twoFactorToken;

    public static Bundle createArgs(String instance, String username, String password, String twoFactorToken) {
        Bundle args = new Bundle();
        args.putSerializable("instance", instance);
        args.putSerializable("username", username);
        args.putSerializable("password", password);
        args.putSerializable("two_factor_token", twoFactorToken);
        return args;
    }

    @Override
    public boolean requiresArguments() {
        return true;
    }

    @Override
    public void validateArguments() {
        this.instance = getArguments().getString("instance");
        this.username = getArguments().getString("username");
        this.password = getArguments().getString("password");
        this.twoFactorToken = getArguments().getString("two_factor_token");
    }

    @Override
    public void onViewReady() {
        String[] projection = new String[]{
                "account_name",
                "account_jwt",
                "account_instance"};

        CursorLoader loader = new CursorLoader(
                getActivity(),
                LemmyProvider.ACCOUNTS_URI,
                projection,
                null,
                null,
                null);

        // Listener id 0; startLoading is called only after this listener is registered, so the
        // result reaches it.
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
            @Override
            public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
                // The loader result can arrive after the sheet has closed, and then nothing is
                // done.
                if (!isShowingDialog()) {
                    return;
                }

                for (int i = 0; i < data.getCount(); i++) {
                    data.moveToPosition(i);
                    String username = data.getString(data.getColumnIndex("account_name"));
                    String lemmyInstance = data.getString(data.getColumnIndex("account_instance"));
                    LogUtils.logDebug("USERNAMEEE: " + username);
                    // The name is lowercased with a fixed locale so the match ignores case, while
                    // the instance is kept as read and compared exactly. For example, a stored
                    // "Name" on host h becomes ("name", h), which matches the input "NAME" on h
                    // but not on any other host.
                    knownAccounts.add(new Pair(username.toLowerCase(Locale.ENGLISH), lemmyInstance));
                }

                // An account that is already stored is only logged in again when re-authenticating
                if (!isLoginActivity() && knownAccounts.contains(new Pair(LoginDialog.this.username.toLowerCase(Locale.ENGLISH), LoginDialog.this.instance))) {
                    // Dismiss and toast are posted to the view's queue, so they run after this
                    // loader callback returns.
                    LoginDialog.this.getView().post(() -> {
                        LoginDialog.this.dismiss();
                        ToastUtils.showToast(R.string.lemmy_account_exists);
                    });
                } else {
                    requestToken();
                }
            }
        });

        loader.startLoading();
    }

    /**
     * Raw list of kotlin Pair values; contains relies on Pair's component-wise equals. Each load
     * adds to it and nothing clears it.
     */
    ArrayList knownAccounts = new ArrayList<>();

    /**
     * Fetches the account profile with the new token and stores the profile together with the
     * token.
     */
    private void saveAccount(String jwt) {
        RedditRequestHelper.addRequest(new SiteRequest(instance, jwt, (AccountInfo response) -> {
            final ContentValues values = new ContentValues();
            values.put("account_id", response.id);
            values.put("account_name", response.name);
            values.put("account_title", response.displayName);
            values.put("account_jwt", jwt);
            values.put("account_instance", LoginDialog.this.instance);
            values.put("account_actor_id", response.actorId);
            // The row is inserted before the session update, so the stored account and the
            // in-memory session hold the same id, name, token and instance.
            getActivity().getContentResolver().insert(LemmyProvider.ACCOUNTS_URI, values);
            AccountSingleton.getInstance().updateSession(response.id, response.name, response.displayName, jwt, LoginDialog.this.instance, response.actorId, true);
            SettingsHelper.markAccountInitialized(response.actorId);
            // Both preference writes pick their preference file by the account's actor id and the
            // same key string.
            SettingsHelper.getAccountPreferencesForKey(getContext(), response.actorId, "LemmyLoginProgressDialogBottomSheet").edit().putString("lemmy_instance", LoginDialog.this.instance).apply();
            response.account.saveToEditor(SettingsHelper.getAccountPreferencesForKey(getContext(), response.actorId, "LemmyLoginProgressDialogBottomSheet").edit());

            // A normal login continues to the reset menu sheet; a re-authentication resets the
            // singletons and restarts the main activity directly.
            if (!isLoginActivity()) {
                SheetLauncher.showWithoutArgs(ResetDataMenu.class, getParentFragmentManager());
            } else {
                SingletonReset.resetAll(true);
                ActivityNavigator.startMainActivity(getActivity());
            }

        }, (response) -> {
            // Any failure of the profile lookup ends the login with a token-failure toast and
            // closes the sheet.
            if (isShowingDialog()) {
                ToastUtils.showToast(R.string.failed_to_obtain_token);
                dismiss();
            }
        }));

    }

    private void requestToken() {
        // The success callback receives the token and hands it to saveAccount.
        RedditRequestHelper.addRequest(new LoginRequest(instance, username, password, twoFactorToken, (response) -> {
            if (isShowingDialog()) {
                this.saveAccount(response);
            }
        }, (response) -> {
            if (isShowingDialog()) {
                // A failed login shows this message and closes the sheet.
                ToastUtils.showToast(R.string.lemmy_account_necessary);
                dismiss();
            }
        }));
    }

    /**
     * True only when the host is a LoginActivity that reports a re-authentication request; any
     * other host activity counts as a normal login.
     */
    boolean isLoginActivity() {
        return getActivity() instanceof LoginActivity && ((LoginActivity) getActivity()).isReauthRequested();
    }
}
