/*
 * On Android 12 and later, the button uses the system accent palette: a system_accent1_100
 * background with white or black text, depending on whether ColorUtils.isDarkWithThreshold judges
 * that background dark. On older versions only all-caps is turned off, and colors from XML or the
 * theme remain.
 */
package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import app.util.NightModeHelper;

import com.google.android.material.button.MaterialButton;

import app.util2.ColorUtils;

public class CustomPositiveMaterialButton extends MaterialButton {
    public CustomPositiveMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPositiveTheme(NightModeHelper.isNightModeOn());
    }

    public CustomPositiveMaterialButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyPositiveTheme(NightModeHelper.isNightModeOn());
    }

    public void applyPositiveTheme(boolean nightMode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int backgroundColor = getContext().getColor(android.R.color.system_accent1_100);
            setBackgroundColor(backgroundColor);
            setTextColor(
                    ColorUtils.isDarkWithThreshold(backgroundColor, nightMode) ? 0xFFFFFFFF : 0xFF000000
            );
        }
        setAllCaps(false);
    }
}
