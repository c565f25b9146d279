package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import app.ui.common.MonetColors;

import app.util.NightModeHelper;

import com.google.android.material.textfield.TextInputLayout;

import androidx.core.graphics.ColorUtils;

/**
 * An error set without text keeps the error state with a blank space and no caption row.
 */
public class CustomTextInputLayout extends TextInputLayout {
    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayoutTheme(NightModeHelper.isNightModeOn());
    }

    /**
     * Calls super.setError directly, bypassing the override below, so this is the only path that truly
     * clears the helper text.
     */
    public void clearHelperText() {
        super.setError(null);

        // Hide the second child view
        if (getChildCount() == 2) {
            getChildAt(1).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given text under the field. A null argument is replaced by a single space.
     */
    @Override
    public void setError(CharSequence helperText) {
        super.setError(helperText == null ? " " : helperText);

        // The second child view (the caption row) shows only when there is text for it
        if (getChildCount() == 2) {
            getChildAt(1).setVisibility(helperText == null ? View.GONE : View.VISIBLE);
        }
    }

    public void applyLayoutTheme(boolean nightMode) {
        // The first entry is unfocused, the second focused. The focused color reads
        // NightModeHelper.isNightModeOn() live rather than the nightMode argument, and setEndIconTintList uses the
        // current secondary text color either way.
        setBoxStrokeColorStateList(
                new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_focused},
                                new int[]{android.R.attr.state_focused},
                        },
                        new int[] {
                                ColorUtils.setAlphaComponent(
                                        MonetColors.getMutedColorForTheme(nightMode),
                                        85
                                ),
                                NightModeHelper.isNightModeOn() ?
                                        MonetColors.getBorderColor() :
                                        MonetColors.getHintColor()
                        }
                )
        );
        setDefaultHintTextColor(
                new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_focused},
                                new int[]{android.R.attr.state_focused},
                        },
                        new int[] {
                                MonetColors.getMutedColorForTheme(nightMode),
                                NightModeHelper.isNightModeOn() ?
                                        MonetColors.getBorderColor() :
                                        MonetColors.getHintColor()
                        }
                )
        );
        setHintTextColor(
                ColorStateList.valueOf(
                        NightModeHelper.isNightModeOn() ?
                                MonetColors.getBorderColor() :
                                MonetColors.getHintColor()
                )
        );
        setEndIconTintList(
                ColorStateList.valueOf(
                        MonetColors.getSecondaryTextColor()
                )
        );
    }
}
