/*
 * Turns off the stroke for this ContentChip by always returning false from shouldApplyStroke.
 */
package chips;

import android.content.Context;

import io.sellalio.lemmy_sync.ui.views.responsive.chips.ContentChip;

public class ContentChipView extends ContentChip {

    public ContentChipView(Context context) {
        super(context);
    }

    @Override
    protected boolean shouldApplyStroke() {
        return false;
    }
}
