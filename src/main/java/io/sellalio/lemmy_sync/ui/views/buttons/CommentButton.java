package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

public class CommentButton extends AbstractRedditButton {

    /**
     * Creates a Reddit-style comment icon button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public CommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style is applied first, and getTintColor already sees the XML filterMode.
        super.applyStyle();

        // This runs from the base constructor, before any subclass field initializers.
        setImageResource(ResourceIds.ic_comment);
        setScaleType(ScaleType.CENTER_INSIDE);

        setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
    }
}
