package toolbar;

import android.view.MenuItem;

import androidx.appcompat.view.menu.e_2;

/**
 * Hover and selection callbacks for a MenuItem, each passed along with its e_2.
 */
public interface MenuItemListener {
    void onItemHovered(e_2 compat, MenuItem item);

    void onItemSelected(e_2 compat, MenuItem item);
}
