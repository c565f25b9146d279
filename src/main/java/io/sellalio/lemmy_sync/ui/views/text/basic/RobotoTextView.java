/*
 * Draws text in a cached typeface and the color ThemeModeHelper.resolveMode returns for the view's
 * context. The color is applied when the view is built and re-applied whenever onStateChanged
 * fires.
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
public class RobotoTextView extends AppCompatTextView implements VideoStateListener {

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TypefaceCache.getTypeface(9));
        applyTextColor();
    }

    private void applyTextColor() {
        setTextColor(ThemeModeHelper.resolveMode(getContext(),false));
    }

    /**
     * Fetches the color again instead of keeping the first result, so the text follows whatever
     * resolveMode returns at the moment of this callback.
     */
    @Override
    public void onStateChanged() {
        applyTextColor();
    }
}
