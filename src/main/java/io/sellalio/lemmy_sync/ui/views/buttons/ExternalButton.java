package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

public class ExternalButton extends AbstractRedditButton {

    /**
     * Creates a Reddit-style external link icon button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public ExternalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style is applied first. This runs from the base constructor, after the XML
        // attributes are read, so the tint follows filterMode.
        super.applyStyle();

        setImageResource(ResourceIds.ic_external_link);
        setScaleType(ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }
}
