/*
 * Frame layout filled with the current primary accent color, set in the constructor and again on
 * each applyTheme call.
 */
package io.sellalio.lemmy_sync.ui.views.posts.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.common.MonetColors;

public class SwipeBottomSheetWrapper extends FrameLayout {

    public SwipeBottomSheetWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    /**
     * Each call builds a new ColorDrawable, so it picks up whatever accent color is current at
     * that moment.
     */
    void applyTheme() {
        setBackgroundDrawable(new ColorDrawable(MonetColors.getPrimaryAccentColor()));
    }

}
