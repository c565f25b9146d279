/*
 * Turns the result of an account query into rows in the drawer's account section. onLoadComplete
 * passes the cursor to populateAccounts, which unregisters from the loader and adds one row per
 * shown account plus a final add-account row. Tapping an account row goes through a biometric step
 * and then runs an AccountOpenTask to switch accounts. The profile button opens a user action
 * sheet, and the add row starts login and posts an event to close the drawer.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.view.View;

import app.widget.AccountRowView;

import app.compose.AccountPickerFragment;

import app.dialog.UserActionDialog;

import app.holder.CloseDrawerEvent;

import app.image.ResourceIds;
import app.image.ResourceIdsOne;

import app.summary.SheetLauncher;

import app.support.DefaultInstanceHolder;

import app.util.ContextUtils;

import app.util2.ResourceText;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.activities.LoginActivity;
import io.sellalio.lemmy_sync.ui.views.core.MaterialRow;

import org.apache.commons.lang3.StringUtils;

class AccountCursorListener implements Loader.OnLoadCompleteListener {
    /**
     * The section that receives the rows; its context also serves as the activity for switching
     * and as the source of the fragment manager for sheets.
     */
    final AccountSectionLinearLayout layout;
    final CursorLoader cursorLoader;

    AccountCursorListener(AccountSectionLinearLayout layout, CursorLoader cursorLoader) {
        this.layout = layout;
        this.cursorLoader = cursorLoader;
    }

    /**
     * Static entry used by the row click lambda; it only forwards to startAccountSwitch.
     */
    public static void confirmAccountSwitch(AccountCursorListener cursorListener, AccountRowView row, String actorId, int accountId, String name, String title, String jwt, String instance, View v) {
        cursorListener.startAccountSwitch(row, actorId, accountId, name, title, jwt, instance, v);
    }

    private void startAccountSwitch(AccountRowView row, String actorId, int accountId, String name, String title, String jwt, String instance, View v) {
        // The switch task runs only after the biometric step; the layout's context must be a
        // BaseActivity for this cast.
        AccountPickerFragment.runAfterBiometric((BaseActivity) layout.getContext(), row, actorId, new AccountOpenTask(this, accountId, name, title, jwt, instance, actorId));
    }

    private void openAccountSettings(String username, String instance, String actorId, View v) {
        SheetLauncher.show(
                UserActionDialog.class,
                ContextUtils.getFragmentManager(layout.getContext()),
                UserActionDialog.newArguments(username, instance, actorId)
        );
    }

    private void openLogin(View v) {
        LoginActivity.start(layout.getContext());
        DefaultInstanceHolder.getInstance().post(new CloseDrawerEvent());
    }

    public void populateAccounts(Loader loader, Cursor cursor) {
        // Nothing is added without a context or a cursor, and in that case the listener also stays
        // registered.
        if ((layout.getContext() == null) || (cursor == null)) {
            return;
        }

        // Unregistering first means a later delivery from the same loader does not add the rows a
        // second time.
        cursorLoader.unregisterListener(this);

        // With exactly one account, the section shows only the login label, hides the arrow, and
        // adds neither rows nor the add button.
        if (cursor.getCount() == 1) {
            AccountSectionLinearLayout.getMessageView(layout).setText(ResourceIdsOne.loginLabel);
            AccountSectionLinearLayout.getArrowView(layout).setVisibility(View.GONE);
            return;
        }

        // Creating the accounts
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);

            final int id = cursor.getInt(cursor.getColumnIndex("account_id"));
            final String name = cursor.getString(cursor.getColumnIndex("account_name"));
            // An empty or missing account_title falls back to the account name.
            final String title = StringUtils.isNotEmpty(cursor.getString(cursor.getColumnIndex("account_title"))) ? cursor.getString(cursor.getColumnIndex("account_title")) : name;
            final String jwt = cursor.getString(cursor.getColumnIndex("account_jwt"));
            final String instance = cursor.getString(cursor.getColumnIndex("account_instance"));
            final String actorId = cursor.getString(cursor.getColumnIndex("account_actor_id"));

            // When a token is stored, every account gets a row; otherwise an account gets one only
            // if its title is not "Logged out" in any letter case.
            if (AccountSingleton.hasStoredJwt(layout.getContext()) || (!title.equalsIgnoreCase("Logged out"))) {
                AccountRowView row = new AccountRowView(layout.getContext());
                row.setDisplayName(AccountSingleton.maskUsername(title));
                row.setActorId(actorId);
                row.setNameAndInstance(name, instance);
                // The lambdas capture this row's own values, so each row switches to or opens its
                // own account.
                row.setOnClickListener(v -> confirmAccountSwitch(this, row, actorId, id, name, title, jwt, instance, v));
                row.setOnProfileClickListener(v -> openAccountSettings(title, instance, actorId, v));

                // Only the row from cursor position 0 is marked first; if that account is skipped,
                // no row gets the mark.
                if (i == 0) {
                    row.markFirst();
                }

                layout.addView(row);
            }
        }

        // The add-account row is added after all account rows.
        final MaterialRow loginButton = new MaterialRow(layout.getContext());
        loginButton.setTitle(ResourceText.getString(ResourceIdsOne.loginLabel));
        loginButton.setIconRes(ResourceIds.plusCircleRes);
        layout.addView(loginButton);
        loginButton.setOnClickListener(v -> openLogin(v));

    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        populateAccounts(loader, (Cursor) data);
    }
}
