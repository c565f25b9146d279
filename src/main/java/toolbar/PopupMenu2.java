package toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.e_2;
import androidx.appcompat.view.menu.i_2;

import resources.AttrIds;

/**
 * This class represents a popup menu that can be used to display actions
 * relating to a View.
 */
public class PopupMenu2 {
    private final Context context;
    private final View anchorView;
    private final e_2 menu;
    final i_2 menuPopupHelper;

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
        menu = new e_2(context);
        menu.V(new e_2.a_2() {
            @Override
            public boolean a(e_2 menu, MenuItem menuItem) {
                return onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(menuItem);
            }

            @Override
            public void b(e_2 compat) {
            }
        });

        menuPopupHelper = new i_2(context, menu, anchorView,
            false, popupStyleAttr, popupStyleRes);
        menuPopupHelper.h(gravity);
        menuPopupHelper.i(new PopupWindow.OnDismissListener() {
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
        menuPopupHelper.k();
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
