package toolbar;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Hover and selection callbacks for a MenuItem, each passed along with its MenuBuilder.
 */
public interface MenuItemListener {
    void onItemHovered(MenuBuilder compat, MenuItem item);

    void onItemSelected(MenuBuilder compat, MenuItem item);
}
