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
        ViewUtils.g(this, InsetFrameView::applyInsetsPadding);
    }

    /**
     * Raises field d of the given padding by insets.i() and then applies it to v with a(v). The
     * insets are returned unchanged.
     */
    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        final int height = insets.i();
        initialPadding.d += height;
        initialPadding.a(v);
        return insets;
    }

}
