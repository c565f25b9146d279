/*
 * Picks a text colour int from MonetColors. It returns the secondary colour when isSecondary is
 * set, and otherwise the primary colour for the night-mode state. resolveMode reads that state
 * from NightModeHelper, while resolveModeWith takes it from the caller.
 */
package app.support;

import android.content.Context;

import app.util.NightModeHelper;

import app.ui.common.MonetColors;

public abstract class ThemeModeHelper {

    public static int resolveMode(Context context, boolean isSecondary){
        final boolean isNightMode= NightModeHelper.isNightModeOn();
        return resolveModeWith(context,isSecondary,isNightMode);
    }

    /**
     * The context argument is not read here, and isSecondary overrides the night-mode flag
     * entirely.
     */
    public static int resolveModeWith(Context context, boolean isSecondary, boolean isNightMode){
        if(isSecondary){
            return MonetColors.getSecondaryTextColor();
        }

        return MonetColors.getPrimaryTextColorForTheme(isNightMode);
    }
}
