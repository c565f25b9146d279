package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

public class MoreButton extends AbstractRedditButton {

    /**
     * Package-private and never assigned in this class, so it is null unless other code in the
     * package sets it. It is still null while applyStyle runs from the base constructor.
     */
    GradientDrawable backgroundDrawable;

    /**
     * Creates a Reddit-style 'more' icon button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public MoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style is applied first, and getTintColor already sees the XML filterMode.
        super.applyStyle();

        setImageResource(ResourceIds.ic_ellipsis_overflow);
        setScaleType(ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    /**
     * Applies the color filter.
     * <p>
     *     The filter is always white while a background drawable is set.
     * </p>
     * @param isActive Selects the tint color when no background is set
     */
    public void setActive(boolean isActive) {
        if (backgroundDrawable != null) {
            setColorFilter(ColorFilterCache.getColorFilter(Color.WHITE));
        }
        else {
            // isActive is passed as the dark-mode flag, so in mode 1 true picks the dark-mode
            // color. Dimming still wins.
            setColorFilter(ColorFilterCache.getColorFilter(resolveColor(isActive)));
        }
    }
}
