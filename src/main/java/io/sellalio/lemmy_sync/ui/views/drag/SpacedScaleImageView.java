package io.sellalio.lemmy_sync.ui.views.drag;

import android.content.Context;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Deep-zoom image view that keeps extra space clear at its top and bottom (under the system bars);
 * the image is fitted and centred between them.
 */
public class SpacedScaleImageView extends SubsamplingScaleImageView {

    public SpacedScaleImageView(Context context) {
        super(context);
    }

    public void setExtraSpaceTop(int space) {
        setPadding(getPaddingLeft(), space, getPaddingRight(), getPaddingBottom());
    }

    public void setExtraSpaceBottom(int space) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), space);
    }
}
