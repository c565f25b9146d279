/*
 * Builds a formatting-control image button. The constructor first applies the themed background
 * and a white (night) or black (day) color filter, then loads an optional icon from XML
 * attributes. It does not extend AbstractRedditButton, so filter modes and dimming don't apply,
 * and the theme is read only once, at construction.
 */
package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.util.ViewStyler;
import app.util.NightModeHelper;

import app.color.ColorFilterCache;

import app.image.AttrIds;

public class FormattingButton extends AppCompatImageButton {

    /**
     * Creates a button containing an icon, styled for formatting controls.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public FormattingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTheme();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.formattingStyleable);
        // A result of 0 means the icon attribute is absent, and the button then keeps no image.
        int iconSrc = typedArray.getResourceId(AttrIds.iconSrcAttr, 0);
        if (iconSrc != 0) {
            setImageResource(iconSrc);
        }

        typedArray.recycle();
    }

    /**
     * Applies current Day/Night Mode styles.
     */
    private void applyTheme() {
        ViewStyler.setThemedBackground(getContext(), this);

        if (NightModeHelper.isNightModeOn()) {
            setColorFilter(ColorFilterCache.getColorFilter(Color.WHITE));
        }
        else {
            setColorFilter(ColorFilterCache.getColorFilter(Color.BLACK));
        }
    }
}
