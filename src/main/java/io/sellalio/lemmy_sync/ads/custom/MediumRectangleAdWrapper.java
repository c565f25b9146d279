/*
 * Ad container that paints its background with the Monet highlight color, repaints it whenever
 * onStateChanged fires, and draws a SponsoredLabelDrawer onto its canvas in onDraw.
 */
package io.sellalio.lemmy_sync.ads.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ads2.SponsoredLabelDrawer;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class MediumRectangleAdWrapper extends FrameLayout implements VideoStateListener {

    private SponsoredLabelDrawer adView;

    public MediumRectangleAdWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdView();
    }

    private void initAdView() {
        adView = new SponsoredLabelDrawer();
        // ViewGroups skip onDraw by default; without this the sponsored label would never be
        // drawn.
        setWillNotDraw(false);
        applyBackgroundColor();
    }

    private void applyBackgroundColor() {
        setBackgroundColor(MonetColors.getHighlightColor());
    }

    @Override
    public void onStateChanged() {
        applyBackgroundColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        adView.draw(canvas);
    }
}
