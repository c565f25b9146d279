package io.sellalio.lemmy_sync.ui.views.insetted;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.internal.ViewUtils;

import androidx.core.view.WindowInsetsCompat;

public class InsetLinearLayout extends LinearLayoutCompat {

    @SuppressLint("RestrictedApi")
    public InsetLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtils.doOnApplyWindowInsets(this, InsetLinearLayout::applyInsetsPadding);
    }

    /**
     * Same as in InsetFrameView: the bottom grows by insets.getSystemWindowInsetBottom() and applyToView(v) applies the result. The
     * insets are passed back without being consumed.
     */
    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        final int height = insets.getSystemWindowInsetBottom();
        initialPadding.bottom += height;
        initialPadding.applyToView(v);
        return insets;
    }
}
