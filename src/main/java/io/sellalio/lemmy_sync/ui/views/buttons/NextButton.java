package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

public class NextButton extends AbstractRedditButton {

    /**
     * Creates a Reddit-style 'next' button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public NextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style is applied first. This runs from the base constructor, after the XML
        // attributes are read, so the tint follows filterMode.
        super.applyStyle();

        // The downvote icon is reused here.
        setImageResource(ResourceIds.ic_downvote);
        setScaleType(ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }
}
