/*
 * Material button with a selected and an unselected MonetColors pair; its starting selected state
 * comes from a styleable boolean in the layout XML, which defaults to false. setLabel either shows
 * the button with a string resource or hides it. refreshStyle recolors the button for an explicit
 * night mode flag without touching its padding.
 */
package io.sellalio.lemmy_sync.ui.views.monet.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.StringRes;

import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.PaddingUtils;

import com.google.android.material.button.MaterialButton;

import app.image.AttrIds;

import app.ui.common.MonetColors;

import app.util2.ResourceText;

import app.video.VideoStateListener;

public class MonetContentHighlightButton extends MaterialButton implements VideoStateListener {

    public MonetContentHighlightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setSelected applies colors while the attributes are read, and initButton then applies
        // them again after setting padding and corners.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.monetContentHighlightButton);

        boolean selected = a.getBoolean(AttrIds.monetContentHighlightButtonSelected, false);
        setSelected(selected);

        a.recycle();
        initButton();
    }

    public void applyUnselectedTheme() {
        applyUnselectedStyle(NightModeHelper.isNightModeOn());
    }

    public void applyUnselectedStyle(boolean nightMode) {
        setBackgroundColor(MonetColors.getOnPrimaryColorForTheme(nightMode));
        setTextColor(MonetColors.getAccentFillForTheme(nightMode));
    }

    public void applySelectedTheme() {
        applySelectedStyle(NightModeHelper.isNightModeOn());
    }

    public void applySelectedStyle(boolean nightMode) {
        setBackgroundColor(MonetColors.getButtonColorForTheme(nightMode));
        setTextColor(MonetColors.getContrastToneForTheme(nightMode));
    }

    public void setLabel(@StringRes int text) {
        // When the id fails ResourceText.isResourceValid, the text is cleared and the button is
        // set GONE, so it takes no room in its row.
        if (ResourceText.isResourceValid(text)) {
            setText(text);
            setVisibility(VISIBLE);
        } else {
            setText("");
            setVisibility(GONE);
        }
    }

    public void initButton() {
        PaddingUtils.setVerticalPadding(this,12,12);
        setCornerRadius(DensityUtils.dp(12));

        if (isSelected()) {
            applySelectedTheme();
        } else {
            applyUnselectedTheme();
        }
    }
    
    public void refreshStyle(boolean nightMode) {
        // Unlike initButton, this sets only the corner radius and leaves the vertical padding as
        // it is.
        setCornerRadius(DensityUtils.dp(12));

        if (isSelected()) {
            applySelectedStyle(nightMode);
        } else {
            applyUnselectedStyle(nightMode);
        }
    }

    @Override
    public void onStateChanged() {
        initButton();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Colors are reapplied on every selection change, and the super call must run first so
        // that isSelected returns the new value.
        if (isSelected()) {
            applySelectedTheme();
        } else {
            applyUnselectedTheme();
        }
    }
}
