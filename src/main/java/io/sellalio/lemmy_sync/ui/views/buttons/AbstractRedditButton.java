package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.util.ViewStyler;
import app.util.NightModeHelper;

import app.color.ColorFilterCache;

import app.image.AttrIds;

/**
 * Base for the icon buttons. The constructor reads the XML attributes and then calls the
 * overridable applyStyle, which subclasses use to set their icon and tint.
 */
public class AbstractRedditButton extends AppCompatImageButton {

    private boolean dimmed;
    private boolean outlined;
    private boolean borderless;
    private int filterMode = 1;

    /**
     * Creates a Reddit-style image button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public AbstractRedditButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.redditButtonStyleable);
        // A missing attribute falls back to mode 1, the same value the field starts with.
        filterMode = typedArray.getInt(AttrIds.filterModeAttr, 1);
        outlined = typedArray.getBoolean(AttrIds.outlinedAttr, false);
        borderless = typedArray.getBoolean(AttrIds.borderlessAttr, false);
        typedArray.recycle();

        // Must follow the attribute reads, because subclass overrides call getTintColor here and
        // need the XML filterMode.
        applyStyle();
    }

    /**
     * Returns the tint color based on theme and filter mode
     */
    protected int getTintColor() {
        return resolveColor(NightModeHelper.isNightModeOn());
    }

    /**
     * Resolves the filter color
     */
    protected int resolveColor(boolean isDarkMode) {
        // Dimming overrides both filter mode and night mode.
        if (dimmed) return -6645094;

        switch (filterMode) {
            case 1:      return isDarkMode ? -8947849 : -6645094;
            case 2:      return -1;
            // Any filterMode other than 1 or 2 throws, so a bad XML value fails as soon as a
            // subclass tints during construction.
            default: throw new IllegalArgumentException("Invalid filter key");
        }
    }

    /**
     * Applies styling based on the outlined and borderless attributes
     */
    protected void applyStyle() {
        // Borderless only matters when outlined is set.
        if (!outlined) {
            ViewStyler.setPlainBackground(this);
        }
        else if (borderless) {
            ViewStyler.setThemedHighlightBackground(getContext(), this);
        }
        else {
            ViewStyler.setThemedBackground(getContext(), this);
        }
    }

    /**
     * Reapplies the tint for the current theme and filter mode.
     */
    public void resetTint() {
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    public void dim() {
        // Nothing in this class clears the flag, so later getTintColor calls keep returning the
        // dimmed color.
        dimmed = true;

        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }
}
