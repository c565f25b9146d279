package io.sellalio.lemmy_sync.ui.views.responsive;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import app.ui.common.MonetColors;

import app.util.NightModeHelper;

import com.google.android.material.textfield.TextInputLayout;

import m0.d_2;

/**
 * Helper text passed by callers is never shown; the helper slot is kept with a blank space.
 */
public class CustomTextInputLayout extends TextInputLayout {
    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyLayoutTheme(NightModeHelper.isNightModeOn());
    }

    /**
     * Calls super.L0 directly, bypassing the override below, so this is the only path that truly
     * clears the helper text.
     */
    public void clearHelperText() {
        super.L0(null);

        // Hide the second child view
        if (getChildCount() == 2) {
            getChildAt(1).setVisibility(View.GONE);
        }
    }

    /**
     * Any argument, null included, is replaced by a single space.
     */
    @Override
    public void L0(CharSequence helperText) {
        // Always pass a blank space instead of the given text
        super.L0(" ");

        // Hide the second child view
        if (getChildCount() == 2) {
            getChildAt(1).setVisibility(View.GONE);
        }
    }

    public void applyLayoutTheme(boolean nightMode) {
        // The first entry is unfocused, the second focused. The focused color reads
        // NightModeHelper.isNightModeOn() live rather than the nightMode argument, and J0 uses the
        // current secondary text color either way.
        t0(
                new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_focused},
                                new int[]{android.R.attr.state_focused},
                        },
                        new int[] {
                                d_2.p(
                                        MonetColors.getMutedColorForTheme(nightMode),
                                        85
                                ),
                                NightModeHelper.isNightModeOn() ?
                                        MonetColors.getBorderColor() :
                                        MonetColors.getHintColor()
                        }
                )
        );
        B0(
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
        a1(
                ColorStateList.valueOf(
                        NightModeHelper.isNightModeOn() ?
                                MonetColors.getBorderColor() :
                                MonetColors.getHintColor()
                )
        );
        J0(
                ColorStateList.valueOf(
                        MonetColors.getSecondaryTextColor()
                )
        );
    }
}
