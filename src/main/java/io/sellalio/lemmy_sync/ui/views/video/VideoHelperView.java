/*
 * A marker view, forced to half the display height, used to test whether another view's on-screen
 * area overlaps it. Rectangles are built from window coordinates, and views that provide a preview
 * height are measured by that height instead of their own. With the developer video setting on, it
 * is tinted translucent red so its area can be seen.
 */
package io.sellalio.lemmy_sync.ui.views.video;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.preview.PreviewHeightProvider;
import app.util.DisplayUtils;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class VideoHelperView extends View {

    public VideoHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (SettingsSingleton.getSettings().developerVideo) {
            setBackgroundColor(0x33FF0000);
        }
    }

    private Rect getRectInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        Rect rect;
        if (view instanceof PreviewHeightProvider) {
            PreviewHeightProvider provider = (PreviewHeightProvider) view;
            // Both rectangles use this helper's width; only the height differs, taken from the
            // provider's preview height when the view supplies one.
            rect = new Rect(location[0], location[1], location[0] + this.getWidth(), location[1] + provider.getPreviewHeight());
        } else {
            rect = new Rect(location[0], location[1], location[0] + this.getWidth(), location[1] + this.getHeight());
        }
        return rect;
    }

    public boolean intersects(View targetView) {
        Rect selfRect = getRectInWindow(this);
        Rect targetRect = getRectInWindow(targetView);
        LogUtils.logDebugTagged("VideoHelperView", "Helper: " + selfRect.top + " " + selfRect.bottom);
        LogUtils.logDebugTagged("VideoHelperView", "Preview: " + targetRect.top + " " + targetRect.bottom);
        // Example: a helper at top 500 with height 1000 spans 500 to 1500, and a preview at top
        // 1200 with height 300 spans 1200 to 1500, so they overlap and the result is true.
        return selfRect.intersect(targetRect);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Overrides any height passed in and changes the given params object; with a 2000 px
        // display the height becomes 1000.
        params.height = (int) (DisplayUtils.getDisplayHeight() * 0.5f);

        super.setLayoutParams(params);
    }
}
