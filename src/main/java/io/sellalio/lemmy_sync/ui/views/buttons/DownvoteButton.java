package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

import app.ui.common.MonetColors;

public class DownvoteButton extends AbstractRedditButton {

    /**
     * Creates a Reddit-style downvote icon button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public DownvoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(ResourceIds.ic_downvote);
        setScaleType(ScaleType.CENTER_INSIDE);

        // Starts in the unvoted state, with the theme tint.
        setVoted(false);
    }

    /**
     * Sets whether the button is in a voted state.
     * @param isVoted True if voted
     */
    public void setVoted(boolean isVoted) {
        // The voted color ignores dimming, filter mode and night mode. The unvoted color goes
        // through getTintColor, so dimming applies there.
        if (isVoted) {
            setColorFilter(ColorFilterCache.getColorFilter(MonetColors.getDownvoteColor()));
        }
        else {
            setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
        }
    }
}
