/*
 * Contract for the menu and window side of a toolbar. It installs a menu with its presenter
 * callback, sets the window title, callback and features, and shows, hides or queries the overflow
 * menu.
 */
package toolbar;

import android.view.Menu;
import android.view.Window;

public interface ToolbarCallbacks {
    void setMenu(Menu menu, androidx.appcompat.view.menu.MenuPresenter.Callback presenterCallback);

    void setWindowTitle(CharSequence title);

    boolean canShowOverflowMenu();

    void dismissPopups();

    boolean hideOverflowMenu();

    void setWindowCallback(Window.Callback callback);

    boolean isOverflowMenuShowing();

    boolean isOverflowMenuShowPending();

    boolean showOverflowMenu();

    void initFeature(int windowFeature);

    void setMenuPrepared();
}
