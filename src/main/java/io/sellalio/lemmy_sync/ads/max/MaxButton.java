/*
 * Highlight button that starts with the typeface cached under index 3 and in the selected state.
 */
package io.sellalio.lemmy_sync.ads.max;

import android.content.Context;
import android.util.AttributeSet;

import io.sellalio.lemmy_sync.ui.views.monet.buttons.MonetContentHighlightButton;

import app.util.TypefaceCache;

public class MaxButton extends MonetContentHighlightButton {
    public MaxButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.getTypeface(3));
        setSelected(true);
    }
}
