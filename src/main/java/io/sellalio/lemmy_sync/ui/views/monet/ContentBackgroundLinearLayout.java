/*
 * LinearLayout painted with the MonetColors highlight color, repainted whenever onStateChanged is
 * called, and optionally clipped to rounded corners.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import app.util.DensityUtils;

import app.image.AttrIds;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class ContentBackgroundLinearLayout extends LinearLayout implements VideoStateListener {

    public ContentBackgroundLinearLayout(Context context, AttributeSet set) {
        super(context, set);
        // The background is applied before the attributes are read, so it holds whether or not
        // rounding is on.
        applyBackground();
        TypedArray a = context.obtainStyledAttributes(set, AttrIds.CONTENT_BACKGROUND_STYLEABLE);
        boolean round = a.getBoolean(AttrIds.ROUND_CORNERS, false);
        a.recycle();
        // The round-corners attribute defaults to false. When it is set, the outline is built from
        // the current size on each query with a 12dp radius, and clipping to it also cuts children
        // at the corners.
        if (round) {
            setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPxF(12));
            }
            });
            setClipToOutline(true);
        }
    }

    private void applyBackground() {
        setBackgroundColor(MonetColors.getHighlightColor());
    }

    @Override
    public void onStateChanged() {
        applyBackground();
    }
}
