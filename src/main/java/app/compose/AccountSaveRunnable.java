/*
 * Performs an account switch once the biometric gate lets it through. It makes the chosen account
 * the session in AccountSingleton, resets singleton state, clears SWAP_ACCOUNTS_URI and restarts
 * the main activity through the picker's activity. The fields hold the values read from the tapped
 * cursor row.
 */
package app.compose;

import app.support.SingletonReset;
import app.util.ActivityNavigator;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;

class AccountSaveRunnable implements Runnable {
    final AccountLoadListener listener;
    final int val$accountId;
    final String val$name;
    final String val$title;
    final String val$jwt;
    final String val$instance;
    final String val$actorId;

    AccountSaveRunnable(AccountLoadListener listener, int accountId, String name, String title, String jwt, String instance, String actorId) {
        this.listener = listener;
        val$accountId = accountId;
        val$name = name;
        val$title = title;
        val$jwt = jwt;
        val$instance = instance;
        val$actorId = actorId;
    }

    @Override
    public void run() {
        // The session is updated first, before the reset, the delete and the restart that follow.
        AccountSingleton.getInstance().updateSession(val$accountId, val$name, val$title, val$jwt, val$instance, val$actorId, true);
        SingletonReset.resetAll(true);
        listener.picker.getActivity().getContentResolver().delete(LemmyProvider.SWAP_ACCOUNTS_URI, null, null);
        ActivityNavigator.startMainActivity(listener.picker.getActivity());
    }
}
