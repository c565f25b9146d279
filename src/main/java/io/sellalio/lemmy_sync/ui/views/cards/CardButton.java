/*
 * Round image button that centers its icon in an oval selector background and tints it darker gray
 * in night mode and lighter gray otherwise.
 */
package io.sellalio.lemmy_sync.ui.views.cards;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.color.ColorFilterCache;
import app.image.ResourceIds;
import app.util.NightModeHelper;

public class CardButton extends AppCompatImageView {

    public CardButton(Context context, AttributeSet attr) {
        super(context, attr);
        setBackgroundResource(ResourceIds.quaternary2SelectorOval);
        this.setScaleType(ScaleType.CENTER_INSIDE);
        refreshColorFilter();
    }

    /**
     * Reads the night-mode flag on each call, so call it again after the mode changes to update
     * the tint.
     */
    public void refreshColorFilter() {
        int resticon = NightModeHelper.isNightModeOn() ? 0xFF777777 : 0xFF9A9A9A;
        setColorFilter(ColorFilterCache.getColorFilter(resticon));
    }
}
