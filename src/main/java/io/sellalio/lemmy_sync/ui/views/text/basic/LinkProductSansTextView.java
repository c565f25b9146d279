/*
 * Draws text in a cached typeface and the link color from MonetColors. The color is set once when
 * the view is built and set again on every onStateChanged callback.
 */
package io.sellalio.lemmy_sync.ui.views.text.basic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.ui.common.MonetColors;
import app.util.TypefaceCache;
import app.video.VideoStateListener;

@SuppressWarnings("unused")
@Deprecated
public class LinkProductSansTextView extends AppCompatTextView implements VideoStateListener {

    public LinkProductSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.getTypeface(11));
        applyTextColor();
    }

    private void applyTextColor() {
        setTextColor(MonetColors.getLinkColor());
    }


    /**
     * The color is read from MonetColors on every callback and never stored, so a change to the
     * link color since construction shows up here.
     */
    @Override
    public void onStateChanged() {
        applyTextColor();
    }
}
