/*
 * Draws text in a cached typeface and MonetColors' secondary text color. The color is set at
 * construction and set again whenever onStateChanged is called.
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
public class SecondaryRobotoTextView extends AppCompatTextView implements VideoStateListener {

    public SecondaryRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.getTypeface(9));
        applyTextColor();
    }

    private void applyTextColor() {
        setTextColor(MonetColors.getSecondaryTextColor());
    }

    /**
     * The secondary color is looked up on each callback and never cached, so any later change to
     * it applies on the next call.
     */
    @Override
    public void onStateChanged() {
        applyTextColor();
    }
}
