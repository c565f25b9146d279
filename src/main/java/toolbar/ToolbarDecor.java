/*
 * Toolbar contract that repeats most menu, window-title and overflow methods of ToolbarCallbacks,
 * naming popup dismissal dismissPopupMenus. It also exposes the Context and ViewGroup, navigation
 * and display options, embedded tabs, action-view collapsing, progress setup and a visibility
 * animation.
 */
package toolbar;

import android.content.Context;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.ScrollingTabContainerView;

import androidx.core.view.ViewPropertyAnimatorCompat;

public interface ToolbarDecor {
    void setMenu(Menu menu, androidx.appcompat.view.menu.MenuPresenter.Callback presenterCallback);

    void setWindowTitle(CharSequence title);

    boolean canShowOverflowMenu();

    void collapseActionView();

    void dismissPopupMenus();

    boolean hideOverflowMenu();

    void setWindowCallback(Window.Callback windowCallback);

    boolean isOverflowMenuShowing();

    Context getContext();

    boolean isOverflowMenuShowPending();

    boolean showOverflowMenu();

    void setMenuPrepared();

    void setEmbeddedTabView(ScrollingTabContainerView tabView);

    boolean hasExpandedActionView();

    void setNavigationMode(int mode);

    Menu getMenu();

    int getNavigationMode();

    /**
     * Returns the animator that changes visibility over the given duration, so the caller can act
     * on it.
     */
    ViewPropertyAnimatorCompat animateVisibility(int visibility, long duration);

    /**
     * Takes both the presenter callback and the menu-builder callback, whereas setMenu takes a
     * menu with only the presenter callback.
     */
    void setMenuCallbacks(androidx.appcompat.view.menu.MenuPresenter.Callback presenterCallback,
                          androidx.appcompat.view.menu.MenuBuilder.Callback menuBuilderCallback);

    void setDisplayOptions(int options);

    ViewGroup getViewGroup();

    void setTitle(CharSequence title);

    void setHomeButtonEnabled(boolean enabled);

    int getDisplayOptions();

    void initProgress();

    void initIndeterminateProgress();

    void setCollapsible(boolean collapsible);
}
