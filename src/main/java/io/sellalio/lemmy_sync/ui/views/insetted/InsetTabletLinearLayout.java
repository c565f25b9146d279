/*
 * Pads the layout by the system window insets on three edges: left inset onto start, right inset
 * onto end, and bottom inset onto bottom. The top edge is left alone. The tabletInsets setting is
 * read once in the constructor, so changing it later has no effect on layouts already built.
 * Insets are passed on unconsumed.
 */
package io.sellalio.lemmy_sync.ui.views.insetted;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.internal.ViewUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import androidx.core.view.WindowInsetsCompat;

public class InsetTabletLinearLayout extends LinearLayout {

    @SuppressLint("RestrictedApi")
    public InsetTabletLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this setting no insets callback is registered, so the padding stays as declared.
        if (SettingsSingleton.getSettings().tabletInsets)
            ViewUtils.doOnApplyWindowInsets(this, InsetTabletLinearLayout::applyTabletInsets);
    }

    private static WindowInsetsCompat applyTabletInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
        // The callback adds each inset to the padding passed in and then applies it. For example,
        // a start padding of 8 with a left inset of 24 becomes 32.
        initialPadding.start += insets.getSystemWindowInsetLeft();
        initialPadding.end += insets.getSystemWindowInsetRight();
        initialPadding.bottom += insets.getSystemWindowInsetBottom();
        initialPadding.applyToView(v);
        return insets;
    }
}
