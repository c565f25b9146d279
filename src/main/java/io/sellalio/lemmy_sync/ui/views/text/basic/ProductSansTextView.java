/*
 * Draws text in a cached typeface and the color ThemeModeHelper.resolveMode gives for this view's
 * context. That color is applied at construction and again on each onStateChanged call.
 */
package io.sellalio.lemmy_sync.ui.views.text.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.support.ThemeModeHelper;
import app.util.TypefaceCache;
import app.video.VideoStateListener;

@SuppressWarnings("unused")
@Deprecated
public class ProductSansTextView extends AppCompatTextView implements VideoStateListener {

    public ProductSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.getTypeface(11));
        applyTextColor();
    }

    @Override
    public void onStateChanged() {
        applyTextColor();
    }

    /**
     * This method is public, so other code can re-apply the color without waiting for
     * onStateChanged. It reads the color again from the current context on each call.
     */
    public void applyTextColor() {
        setTextColor(ThemeModeHelper.resolveMode(getContext(), false));
    }

}
