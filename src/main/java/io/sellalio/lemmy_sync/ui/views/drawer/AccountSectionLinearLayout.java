/*
 * Drawer section that lists the stored accounts. reloadAccounts clears the section and starts an
 * asynchronous query of the accounts provider, and AccountCursorListener turns the result into
 * rows. The message and arrow views are supplied from outside and read by that listener. Removing
 * the current account through the event bus logs out and restarts the app; removing any other
 * account deletes it and rebuilds the list.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.content.Context;
import android.content.CursorLoader;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.otto.Subscribe;

import app.holder.DrawerClosedEvent;

import app.image.ResourceIdsOne;

import app.model2.LabelHolder;

import app.support.SingletonReset;

import app.ui.common.ToastUtils;

import app.util.ActivityNavigator;

import app.util.ViewCollapser;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

import org.apache.commons.lang3.StringUtils;

public class AccountSectionLinearLayout extends SectionLinearLayout {
    /**
     * Set through setMessageView and setArrowView; both must be set before an account load
     * finishes or an account is removed.
     */
    private TextView messageView;
    private AppCompatImageView arrowView;

    public AccountSectionLinearLayout(Context context, AttributeSet set) {
        super(context, set);
    }

    static AppCompatImageView getArrowView(AccountSectionLinearLayout layout) {
        return layout.arrowView;
    }

    static TextView getMessageView(AccountSectionLinearLayout layout) {
        return layout.messageView;
    }


    /*
    Custom Functions
     */

    public void reloadAccounts() {
        // Old rows are removed first, so the rows added when the load finishes replace the list
        // instead of appending to it.
        removeAllViews();
        final String[] ACCOUNT_PROJECTION = {
                "account_id",
                "account_name",
                "account_title",
                "account_jwt",
                "account_instance",
                "account_actor_id"
        };

        CursorLoader loader = new CursorLoader(
                getContext(),
                LemmyProvider.ACCOUNTS_URI,
                ACCOUNT_PROJECTION,
                null,
                null,
                null
        );

        // Rows appear only after the loader delivers its cursor, not when this method returns.
        loader.registerListener(0, new AccountCursorListener(AccountSectionLinearLayout.this, loader));
        loader.startLoading();
    }

    public void setArrowView(AppCompatImageView view) {
        arrowView = view;
    }

    public void setMessageView(TextView view) {
        messageView = view;
    }

    /*
    Overrides
     */

    @Override
    @Subscribe
    public void onDrawerClosed(DrawerClosedEvent event) {
        // Same effect as the parent class: closing the drawer hides the section.
        setVisibility(GONE);
    }

    @Subscribe
    public void onRemoveAccountEvent(LabelHolder event) {
        // The label is compared, ignoring case, with the current account's actor id.
        if (StringUtils.equalsAnyIgnoreCase(event.label, AccountSingleton.getInstance().getActorId())) {
            // The label is passed to the provider as the selection string for the delete.
            getContext().getContentResolver().delete(LemmyProvider.ACCOUNTS_URI, event.label, null);
            getContext().getContentResolver().delete(LemmyProvider.SWAP_ACCOUNTS_URI, null, null);
            AccountSingleton.getInstance().logOut();
            SingletonReset.resetAll(true);

            ActivityNavigator.startMainActivity(((BaseActivity) getContext()));
        } else {
            getContext().getContentResolver().delete(LemmyProvider.ACCOUNTS_URI, event.label, null);
            // For any other account, the list is rebuilt, the section collapsed and the arrow
            // turned back to 0 degrees over 250 ms to match the collapsed state.
            reloadAccounts();
            ViewCollapser.collapse(AccountSectionLinearLayout.this);
            arrowView.animate().setDuration(250).rotation(0);

            ToastUtils.showToast(ResourceIdsOne.accountRemoved);
        }
    }
}
