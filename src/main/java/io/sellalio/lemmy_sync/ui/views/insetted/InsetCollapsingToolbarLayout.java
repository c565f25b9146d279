/*
 * Registers a window-insets callback through Material's ViewUtils when the layout is built. The
 * callback returns the incoming insets exactly as received and never changes the padding it is
 * given.
 */
package io.sellalio.lemmy_sync.ui.views.insetted;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.internal.ViewUtils;

import androidx.core.view.WindowInsetsCompat;

public class InsetCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public InsetCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.doOnApplyWindowInsets(this, InsetCollapsingToolbarLayout::passThroughInsets);
    }

    // Leaves the padding untouched and passes the insets on unchanged.
    private static WindowInsetsCompat passThroughInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        return insets;
    }
}
