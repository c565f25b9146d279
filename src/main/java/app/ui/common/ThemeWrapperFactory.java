/*
 * Creates PopupMenu2 instances whose context is wrapped in a dark or light popup theme, chosen by
 * the current night mode when each menu is created. The optional style resource is passed through
 * to PopupMenu2 as it is.
 */
package app.ui.common;

import android.view.ContextThemeWrapper;
import android.view.View;

import app.image.ResourceIdsTwo;
import app.util.NightModeHelper;

import toolbar.PopupMenu2;

public abstract class ThemeWrapperFactory {
    /**
     * Night mode is read on every call, so each new menu follows the current mode.
     */
    private static int getThemeResId() {
        return NightModeHelper.isNightModeOn() ? ResourceIdsTwo.popupThemeDark : ResourceIdsTwo.popupThemeLight;
    }

    public static PopupMenu2 createPopupMenu(View anchor) {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(anchor.getContext(), getThemeResId());
        return new PopupMenu2(themeWrapper, anchor);
    }


    public static PopupMenu2 createPopupMenuWithStyle(
            View anchor, int popupStyleResId) {
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(anchor.getContext(), getThemeResId());
        return new PopupMenu2(themeWrapper, anchor, popupStyleResId);
    }
}
