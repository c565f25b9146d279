package toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import app.image.AttrIds;

/**
 * This class represents a popup menu that can be used to display actions
 * relating to a View.
 */
public class PopupMenu2 {
    private final Context context;
    private final View anchorView;
    private final MenuBuilder menu;
    final MenuPopupHelper menuPopupHelper;

    /**
     * Read on every item click, so setting or replacing the listener after show() still takes
     * effect.
     */
    OnMenuItemClickListener onMenuItemClickListener;

    public PopupMenu2(Context context, View anchorView) {
        this(context, anchorView, 0);
    }

    /**
     * The two-argument constructor uses gravity 0. The popup style comes from
     * AttrIds.popupMenuStyle, with no style resource.
     */
    public PopupMenu2(Context context, View anchorView, int gravity) {
        this(context, anchorView, gravity, AttrIds.popupMenuStyle, 0);
    }

    public PopupMenu2(Context context, View anchorView, int gravity, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.anchorView = anchorView;
        // The menu is built first because the popup helper receives it in its constructor.
        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                return onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder compat) {
            }
        });

        menuPopupHelper = new MenuPopupHelper(context, menu, anchorView,
            false, popupStyleAttr, popupStyleRes);
        menuPopupHelper.setGravity(gravity);
        menuPopupHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // No dismiss listener to notify.
            }
        });
    }

    /**
     * Returns the same menu instance given to the popup helper. Items should be added here before
     * show().
     */
    @SuppressWarnings("UnusedReturnValue")
    public Menu getMenu() {
        return menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void show() {
        menuPopupHelper.show();
    }

    public interface OnMenuItemClickListener {
        /**
         * Called when a menu item has been invoked.
         *
         * @param item The menu item that was invoked.
         * @return Return true to treat the item as handled
         */
        boolean onMenuItemClick(MenuItem item);
    }
}
