/*
 * Styles a Material Chip from the theme colors, with one palette for the selected state and
 * another for the unselected state. refreshColors, setSelected and onStateChanged all lead to
 * applySelectedDefaults or applyUnselectedDefaults, which read the current night mode. A
 * forced-theme flag, set from the XML attribute or by enableForcedTheme, gives unselected chips a
 * fixed accent palette with no stroke.
 */
package io.sellalio.lemmy_sync.ui.views.responsive.chips;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import com.google.android.material.chip.Chip;

import app.image.AttrIds;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import app.ui.common.MonetColors;

import app.util2.ColorUtils;

import app.video.VideoStateListener;

public class ContentChip extends Chip implements VideoStateListener {

    /**
     * Only applyColors reads this flag, so it changes the unselected look alone; selected chips
     * get the same colors either way.
     */
    boolean forcedTheme = false;

    public ContentChip(Context context) {
        super(context);
        refreshColors();
    }

    public ContentChip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is recycled right after the flag is read, since it must not be used after
        // recycling.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.ContentChip);
        forcedTheme = a.getBoolean(AttrIds.ContentChip_forcedTheme, false);
        a.recycle();

        refreshColors();
    }

    @Override
    public void onStateChanged() {
        refreshColors();
    }

    public void enableForcedTheme(){
        this.forcedTheme = true;
        refreshColors();
    }
    public void applyUnselectedDefaults(){
        applyColors(NightModeHelper.isNightModeOn());
    }
    public void applyColors(boolean nightMode){
        // In this branch the close icon tint is left as it was.
        if(forcedTheme){
            int bg = MonetColors.getOnPrimaryColor();
            int stroke = MonetColors.getAccentFill();

            setChipBackgroundColor(ColorStateList.valueOf(bg));
            setChipIconTint(ColorStateList.valueOf(stroke));
            setTextColor(stroke);
            setChipStrokeWidth(DensityUtils.getDimension(0));
        } else {
            int bg = MonetColors.getHighlightColorForTheme(nightMode);
            int stroke = MonetColors.getPrimaryTextColorForTheme(nightMode);
            setChipBackgroundColor(ColorStateList.valueOf(bg));
            // A subclass that overrides shouldApplyStroke to return false keeps its own chip icon
            // tint.
            if (shouldApplyStroke()) {
                setChipIconTint(ColorStateList.valueOf(stroke));
            }
            setCloseIconTint(ColorStateList.valueOf(stroke));
            setTextColor(stroke);

            boolean forceAmoledEnabled = SettingsSingleton.getSettings().monetForceAmoled;
            // This test reads the current night mode rather than the nightMode argument, so the
            // outline follows the device mode even when the colors were asked for a specific
            // theme.
            if (forceAmoledEnabled && NightModeHelper.isNightModeOn()) {
                setChipStrokeWidth(DensityUtils.getDimension(1));
                // The outline uses the night primary text color at alpha 50, drawn at the
                // getDimension(1) width set just above.
                stroke = ColorUtils.withAlpha(MonetColors.getPrimaryTextColorForTheme(true), 50);
                setChipStrokeColor(ColorStateList.valueOf(stroke));
            } else {
                setChipStrokeWidth(DensityUtils.getDimension(0));
            }
        }
    }
    public void applySelectedDefaults(){
        applySelectedColors(NightModeHelper.isNightModeOn());
    }

    public void applySelectedColors(boolean nightMode){
        int bg = MonetColors.getButtonColorForTheme(nightMode);
        int stroke = MonetColors.getContrastToneForTheme(nightMode);
        setChipBackgroundColor(ColorStateList.valueOf(bg));
        if(shouldApplyStroke()) setChipIconTint(ColorStateList.valueOf(stroke));
        setCloseIconTint(ColorStateList.valueOf(stroke));
        setTextColor(stroke);
        setChipStrokeWidth(DensityUtils.getDimension(0));
    }

    protected boolean shouldApplyStroke(){ return true; }


    public void refreshColors(){
        // Turns off Material's extra padding up to the minimum touch target, so the chip keeps the
        // size it is drawn at.
        setEnsureMinTouchTargetSize(false);
        if(this.isSelected()){
            applySelectedDefaults();
        } else {
            applyUnselectedDefaults();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Recomputes the colors on every change of selection, so the chip's look always matches
        // isSelected.
        super.setSelected(selected);
        if(this.isSelected()){
            applySelectedDefaults();
        } else {
            applyUnselectedDefaults();
        }
    }
}
