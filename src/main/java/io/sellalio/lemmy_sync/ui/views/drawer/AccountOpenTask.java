/*
 * Switches the app to a chosen account when run. It stores the account as the current session,
 * resets shared singletons, issues a delete on the swap-accounts URI with no selection, and
 * restarts the main activity. The fields carry the tapped row's values from AccountCursorListener.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.app.Activity;

import app.support.SingletonReset;

import app.util.ActivityNavigator;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

class AccountOpenTask implements Runnable {
    final AccountCursorListener cursorListener;
    final int accountId;
    final String name;
    final String title;
    final String jwt;
    final String instance;
    final String actorId;

    AccountOpenTask(AccountCursorListener cursorListener, int accountId, String name, String title, String jwt, String instance, String actorId) {
        this.cursorListener = cursorListener;
        this.accountId = accountId;
        this.name = name;
        this.title = title;
        this.jwt = jwt;
        this.instance = instance;
        this.actorId = actorId;
    }

    @Override
    public void run() {
        AccountSingleton.getInstance().updateSession(accountId, name, title, jwt, instance, actorId, true);
        // The session update, reset, provider delete and restart run in this order on the caller's
        // thread.
        SingletonReset.resetAll(true);
        cursorListener.layout.getContext().getContentResolver().delete(LemmyProvider.SWAP_ACCOUNTS_URI, null, null);

        // The layout's context must be an Activity for this cast.
        ActivityNavigator.startMainActivity((Activity) cursorListener.layout.getContext());
    }
}
