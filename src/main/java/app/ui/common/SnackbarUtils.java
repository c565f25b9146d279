/*
 * Creates Snackbars from a string resource or from plain text and gives both the same look. Each
 * one gets a 25 dp rounded background: theme colours from MonetColors in night mode, and otherwise
 * a fixed dark ARGB fill with white text. Each Snackbar is returned without being shown, so the
 * caller can add actions before showing it.
 */
package app.ui.common;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.StringRes;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarUtils {
    public static Snackbar makeSnackbar(View view, @StringRes int id, int duration) {
        Snackbar snackbar = Snackbar.make(
                view,
                id,
                duration
        );

        snackbar = styleSnackbar(snackbar);

        return snackbar;
    }

    public static Snackbar makeSnackbarWithText(View view, String text, int duration) {
        Snackbar snackbar = Snackbar.make(
                view,
                text,
                duration
        );

        snackbar = styleSnackbar(snackbar);

        return snackbar;
    }

    /**
     * Applies the same colour as the tint and on the GradientDrawable, because the drawable then
     * replaces the view's background. Clipping to the outline keeps the content inside the rounded
     * corners. The same instance is returned.
     */
    private static Snackbar styleSnackbar(Snackbar snackbar) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dpToPixels(25));

        if (NightModeHelper.isNightModeOn()) {
            int backgroundColor = MonetColors.getSurfaceColor();
            int textColor = MonetColors.getPrimaryTextColor();

            snackbar.setBackgroundTint(backgroundColor);
            background.setColor(backgroundColor);
            snackbar.setTextColor(textColor);
            snackbar.setActionTextColor(textColor);
        } else {
            snackbar.setBackgroundTint(0xff202124);
            background.setColor(0xff202124);
            snackbar.setTextColor(Color.WHITE);
            snackbar.setActionTextColor(Color.WHITE);
        }

        snackbar.getView().setBackground(background);
        snackbar.getView().setClipToOutline(true);

        return snackbar;
    }
}
