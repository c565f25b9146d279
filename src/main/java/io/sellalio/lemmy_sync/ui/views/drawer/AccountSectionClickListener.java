/*
 * Captures one account row's data and forwards it, together with the clicked view, to the static
 * AccountCursorListener.confirmAccountSwitch when the row is tapped. Every value is final and
 * fixed at construction, so a click reports what the row held when this listener was built, even
 * if the row view is later rebound.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.view.View;

import app.widget.AccountRowView;

public final class AccountSectionClickListener implements View.OnClickListener {
   
   public final AccountCursorListener cursorListener;
   public final AccountRowView item;
   public final String title;
   public final int position;
   public final String subtitle;
   public final String url;
   public final String iconName;
   public final String badge;
   
   public AccountSectionClickListener(AccountCursorListener cursorListener, AccountRowView item, String title, int position, String subtitle, String url, String iconName, String badge) {
   
      this.cursorListener = cursorListener;
      this.item = item;
      this.title = title;
      this.position = position;
      this.subtitle = subtitle;
      this.url = url;
      this.iconName = iconName;
      this.badge = badge;
   }
   
   @Override
   public final void onClick(View view) {
      AccountCursorListener.confirmAccountSwitch(this.cursorListener, this.item, this.title, this.position, this.subtitle, this.url, this.iconName, this.badge, view);
   }
}
