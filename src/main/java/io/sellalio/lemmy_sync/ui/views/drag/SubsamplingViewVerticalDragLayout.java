/*
 * Vertical drag layout around a subsampling image view, which it creates and adds as a child. The
 * overrides below give the drag base the scaled image height and its centered top edge. Dragging
 * is allowed only once the image has loaded and dragEnabled is true.
 */
package io.sellalio.lemmy_sync.ui.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.drag.LongPressListener;
import app.drag.TapListener;
import app.drag.VerticalDragLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class SubsamplingViewVerticalDragLayout extends VerticalDragLayout {

    /**
     * Lets callers switch dragging off without unloading the image; it is read only in
     * isDragReady.
     */
    private boolean dragEnabled = true;

    public SubsamplingViewVerticalDragLayout(Context context, AttributeSet set) {
        super(context, set);

        content = new SpacedScaleImageView(context);
        addView(content);
    }

    @Override
    public void setLongPressListener(LongPressListener listener) {
        ((SubsamplingScaleImageView) getContent()).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongPress();
                }
                return true;
            }
        });
    }

    /**
     * Hides the image view and this layout, then recycles the image view to release its loaded
     * image.
     */
    @Override
    public void hideContent() {
        ((SubsamplingScaleImageView) getContent()).setVisibility(GONE);
        setVisibility(GONE);
        ((SubsamplingScaleImageView) getContent()).recycle();
    }

    @Override
    public void setTapListener(TapListener listener) {
        ((SubsamplingScaleImageView) getContent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
    }

    @Override
    public int getDragExtent() {
        // Source height times the current scale, so a 2000 px image at scale 0.5 gives 1000.
        return (int) (((SubsamplingScaleImageView) content).getSHeight() * ((SubsamplingScaleImageView) content).getScale());
    }

    @Override
    public boolean isDragReady() {
        return dragEnabled && ((SubsamplingScaleImageView) content).isImageLoaded();
    }

    @Override
    public int getDragOffset() {
        // Treats the scaled image as vertically centered in the view. A 1600 px tall view with a
        // 1000 px extent gives (1600 - 1000) / 2 = 300, plus the view's top. Integer division
        // drops any half pixel.
        return ((((SubsamplingScaleImageView) content).getHeight() - getDragExtent()) / 2) +
                ((SubsamplingScaleImageView) content).getTop();
    }

    public void setDragEnabled(boolean drag) {
        dragEnabled = drag;
    }
}
