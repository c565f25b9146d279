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
        ViewUtils.g(this, InsetLinearLayout::applyInsetsPadding);
    }

    /**
     * Same as in InsetFrameView: field d grows by insets.i() and a(v) applies the result. The
     * insets are passed back without being consumed.
     */
    private static WindowInsetsCompat applyInsetsPadding(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        final int height = insets.i();
        initialPadding.d += height;
        initialPadding.a(v);
        return insets;
    }
}
