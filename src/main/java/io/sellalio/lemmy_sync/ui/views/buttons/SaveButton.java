package io.sellalio.lemmy_sync.ui.views.buttons;

import android.content.Context;
import android.util.AttributeSet;

import app.color.ColorFilterCache;

import app.image.ResourceIds;

public class SaveButton extends AbstractRedditButton {

    /**
     * Creates a Reddit-style save icon button view.
     * @param context Context
     * @param attrs Styleable XML attributes
     */
    public SaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyStyle() {
        super.applyStyle();

        setImageResource(ResourceIds.ic_bookmark);
        setScaleType(ScaleType.CENTER_INSIDE);

        // Starts unsaved. This call also sets the outline icon and the theme tint.
        setSaved(false);
    }

    /**
     * Sets whether the button is in a saved state.
     * @param isSaved True if saved
     */
    public void setSaved(boolean isSaved) {
        // The saved state uses a filled icon and a fixed color that ignores dimming, filter mode
        // and night mode.
        if (isSaved) {
            setColorFilter(ColorFilterCache.getColorFilter(-1324481));
            setImageResource(ResourceIds.ic_bookmark_filled);
            setScaleType(ScaleType.CENTER_INSIDE);
        }
        else {
            setColorFilter(ColorFilterCache.getColorFilter(getTintColor()));
            setImageResource(ResourceIds.ic_bookmark);
            setScaleType(ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Sets whether the button is shown or hidden.
     * @param isShown True if shown
     */
    public void setShown(boolean isShown) {
        // GONE removes the button from layout rather than only hiding it.
        setVisibility(isShown ? VISIBLE : GONE);
    }
}
