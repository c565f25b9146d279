package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

import app.ui.common.MonetColors;

public class UpvoteButton extends AbstractRedditButton {

    /**
     * Creates a Reddit-style upvote icon button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public UpvoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        // The base style is applied first. This runs from the base constructor, after the XML
        // attributes are read.
        super.applyStyle();

        setImageResource(ResourceIds.ic_upvote);
        setScaleType(ScaleType.CENTER_INSIDE);

        // Starts unvoted, with the theme tint.
        setUpvoted(false);
    }

    /**
     * Sets whether the button is in a voted state.
     * @param isVoted True if voted
     */
    public void setUpvoted(boolean isVoted) {
        // The voted color ignores dimming, filter mode and night mode. The unvoted color goes
        // through getTintColor, so dimming applies there.
        if (isVoted) {
            setColorFilter(ColorFilterCache.getColorFilter(MonetColors.getUpvoteColor()));
        }
        else {
            setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
        }
    }
}
