// Stand-in for the indicator-fast-scroll library, which the package registry does not serve.
// Only the members that the app calls are here. A bubble beside the fast scroller that shows the
// entry under the finger while the strip is touched, at that entry's height.
package com.reddit.indicatorfastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FastScrollerThumbView extends FrameLayout {
    private final TextView bubble;

    public FastScrollerThumbView(Context context) {
        this(context, null);
    }

    public FastScrollerThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextSize(24);
        bubble.setVisibility(GONE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setupWithFastScroller(FastScrollerView fastScroller) {
        fastScroller.addSelectionListener((text, centerY) -> {
            if (text == null) {
                bubble.setVisibility(GONE);
                return;
            }
            bubble.setText(text);
            bubble.setVisibility(VISIBLE);
            bubble.setTranslationY(fastScroller.getTop() - getTop() + centerY - bubble.getHeight() / 2f);
        });
    }
}
