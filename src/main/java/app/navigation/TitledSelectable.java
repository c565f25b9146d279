/*
 * Contract for an icon-and-title item that can be selected, refreshed and given a listener.
 */
package app.navigation;

import app.ui.sheet.ItemListFragment;

public interface TitledSelectable {
    int getIcon();

    int getTitle();

    void select();

    void refresh();

    void setListener(ItemListFragment.ListItem item);
}
