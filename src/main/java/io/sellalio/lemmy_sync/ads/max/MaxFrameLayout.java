/*
 * BaseFrameLayout subclass that only exposes the constructor used when inflating from XML.
 */
package io.sellalio.lemmy_sync.ads.max;

import android.content.Context;
import android.util.AttributeSet;

import views.BaseFrameLayout;

public class MaxFrameLayout extends BaseFrameLayout {
    public MaxFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
