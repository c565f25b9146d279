/*
 * Fills the account picker with one clickable row for each saved account other than the active
 * one, once the picker's CursorLoader delivers its cursor. onLoadComplete hands the cursor to
 * populateAccounts, which clears the picker's content layout, drops this listener from the loader
 * and builds an AccountRowView for each remaining row. Tapping a row goes through dispatchSwitch
 * to switchAccount, which hands an AccountSaveRunnable to the picker's biometric gate. Tapping a
 * row's profile area opens a UserActionDialog sheet for that account.
 */
package app.compose;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.view.View;

import app.ui.binding.ActorCardBinding;
import app.dialog.UserActionDialog;
import app.summary.SheetLauncher;
import app.util.ContextUtils;
import app.util2.LogUtils;
import app.widget.AccountRowView;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;

import org.apache.commons.lang3.StringUtils;

class AccountLoadListener implements Loader.OnLoadCompleteListener {
    final AccountPickerFragment picker;
    final CursorLoader val$loader;

    AccountLoadListener(AccountPickerFragment picker, CursorLoader loader) {
        this.picker = picker;
        val$loader = loader;
    }

    /**
     * Static entry point that AccountClickListener uses to reach the private switchAccount; it
     * only forwards its arguments.
     */
    public static void dispatchSwitch(AccountLoadListener fragment, String actorId, int accountId, String name, String title, String jwt, String instance, View view) {
        fragment.switchAccount(actorId, accountId, name, title, jwt, instance, view);
    }

    private void switchAccount(String actorId, int accountId, String name, String title, String jwt, String instance, View view) {
        // The switch is posted on picker.getView(). The view passed in is not used.
        AccountPickerFragment.runAfterBiometric(picker.getActivity(), picker.getView(), actorId, new AccountSaveRunnable(this, accountId, name, title, jwt, instance, actorId));
    }

    /**
     * The profile click lambda in populateAccounts passes the account name in the title slot. The
     * view argument is not used.
     */
    private void showProfileDialog(String title, String instance, String actorId, View view) {
        SheetLauncher.show(UserActionDialog.class, ContextUtils.getFragmentManager(picker.getContext()),
                UserActionDialog.newArguments(title, instance, actorId));
    }

    /**
     * Nothing happens when the picker has no activity or the cursor is null, so any earlier rows
     * stay in place. An empty cursor clears the layout and adds nothing.
     */
    public void populateAccounts(Loader loader, Cursor cursor) {
        if (picker.getActivity() != null && cursor != null) {
            AccountPickerFragment.getBinding(picker).contentLayout.removeAllViews();
            // Unregistering makes this a one-shot listener. A later reload, such as after a
            // removal, builds a new loader and a new listener.
            val$loader.unregisterListener(this);
            // A single row is the active account, which is never listed.
            if (cursor.getCount() == 1) {
                return;
            }

            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);

                int id = cursor.getInt(cursor.getColumnIndex("account_id"));
                String name = cursor.getString(cursor.getColumnIndex("account_name"));
                String title = cursor.getString(cursor.getColumnIndex("account_title"));
                // A blank title falls back to the login name: title "  " with name "user1" shows
                // "user1".
                String displayName = StringUtils.isNotBlank(title) ? title : name;

                String jwt = cursor.getString(cursor.getColumnIndex("account_jwt"));
                String instance = cursor.getString(cursor.getColumnIndex("account_instance"));
                String actorId = cursor.getString(cursor.getColumnIndex("account_actor_id"));

                // The active account is skipped by a case-insensitive actor id match, so a cursor
                // of three rows yields two rows in the layout.
                if (!StringUtils.equalsIgnoreCase(actorId, AccountSingleton.getInstance().getActorId())) {
                    AccountRowView accountRowView = new AccountRowView(picker.getContext());
                    accountRowView.setDisplayName(AccountSingleton.maskUsername(displayName));
                    accountRowView.setActorId(actorId);
                    accountRowView.setNameAndInstance(name, instance);
                    LogUtils.logDebug("Profile: " + title + " - " + instance);
                    AccountClickListener onClickListener = new AccountClickListener(this, actorId, id, name, title, jwt, instance);
                    accountRowView.setOnClickListener(onClickListener);
                    accountRowView.setOnProfileClickListener(v -> showProfileDialog(name, instance, actorId, v));
                    // Only cursor position 0 is marked. When that position holds the skipped
                    // active account, no row gets the mark.
                    if (i == 0) {
                        accountRowView.markFirst();
                    }
                    ActorCardBinding binding = AccountPickerFragment.getBinding(picker);
                    // Rows are appended, so they keep the cursor's order.
                    binding.contentLayout.addView(accountRowView);
                }
            }

        }
    }

    @Override
    public void onLoadComplete(Loader loader, Object obj) {
        populateAccounts(loader, (Cursor) obj);
    }
}
