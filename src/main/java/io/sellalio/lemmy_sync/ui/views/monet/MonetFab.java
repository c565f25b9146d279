/*
 * Floating action button whose fill, icon filter and ripple come from MonetColors. They are
 * re-read on construction, on onStateChanged and after every setImageResource.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class MonetFab extends FloatingActionButton implements VideoStateListener {

    public MonetFab(Context context, AttributeSet set) {
        super(context, set);
        applyColors();
    }

    private void applyColors() {
        setBackgroundTintList(ColorStateList.valueOf(MonetColors.getBorderColor()));
        setColorFilter(MonetColors.getSurfaceTone50());
        setRippleColor(MonetColors.getFixedColor());
    }

    @Override
    public void onStateChanged() {
        applyColors();
    }

    @Override
    public void setImageResource(int res) {
        // Colors are reapplied after the super call, so they are set again once the new icon is in
        // place.
        super.setImageResource(res);
        applyColors();
    }
}
