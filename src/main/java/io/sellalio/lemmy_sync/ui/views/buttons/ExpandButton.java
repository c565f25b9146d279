package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

public class ExpandButton extends AbstractRedditButton {

    /**
     * Creates a Reddit-style expand button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public ExpandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style is applied first. This runs from the base constructor, after the XML
        // attributes are read.
        super.applyStyle();

        setImageResource(ResourceIds.chevron_down);
        setScaleType(ScaleType.CENTER_INSIDE);

        // This filter stays in place when setExpanded swaps the chevron.
        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }

    /**
     * Sets whether the button is in an expanded state.
     * @param isExpanded True if expanded
     */
    public void setExpanded(boolean isExpanded) {
        // Only the drawable changes here. The tint and scale type set in applyStyle are left as
        // they are.
        if (isExpanded) {
            setImageResource(ResourceIds.chevron_up);
        }
        else {
            setImageResource(ResourceIds.chevron_down);
        }
    }
}
