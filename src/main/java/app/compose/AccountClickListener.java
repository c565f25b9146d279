/*
 * Holds one account's ids, names, token and instance, fixed at construction. On every tap it
 * forwards them with the tapped view to AccountLoadListener.dispatchSwitch.
 */
package app.compose;

import android.view.View;

/**
 * Tap on an account row in the picker: switches to that account through the biometric check.
 */
class AccountClickListener implements View.OnClickListener {
    final AccountLoadListener listener;
    final String actorId;
    final int accountId;
    final String name;
    final String title;
    final String jwt;
    final String instance;

    AccountClickListener(AccountLoadListener listener, String actorId, int accountId, String name, String title, String jwt, String instance) {
        this.listener = listener;
        this.actorId = actorId;
        this.accountId = accountId;
        this.name = name;
        this.title = title;
        this.jwt = jwt;
        this.instance = instance;
    }

    @Override
    public void onClick(View view) {
        // Every click passes the same stored values; the listener is not read here.
        AccountLoadListener.dispatchSwitch(listener, actorId, accountId, name, title, jwt, instance, view);
    }
}
