package io.sellalio.lemmy_sync.ui.views.insetted;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.internal.ViewUtils;

import androidx.core.view.WindowInsetsCompat;

public class InsetFrameView extends FrameLayout {

    @SuppressLint("RestrictedApi")
    public InsetFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.doOnApplyWindowInsets(this, InsetFrameView::applyInsetsPadding);
    }

    /**
     * Raises the bottom of the given padding by insets.getSystemWindowInsetBottom() and then applies it to v with applyToView(v). The
     * insets are returned unchanged.
     */
    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        final int height = insets.getSystemWindowInsetBottom();
        initialPadding.bottom += height;
        initialPadding.applyToView(v);
        return insets;
    }

}
