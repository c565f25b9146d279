/*
 * Sizes card-style post previews by overriding the PostPreviewHelper hooks for item width, preview
 * height and full-height images. The width depends on whether a text preview sits beside a
 * thumbnail, the column count from UiModeSingleton and the cardFullWidth setting.
 * isImageFullHeight reads the comment setting for comments and the card setting otherwise.
 */
package io.sellalio.lemmy_sync.ui.views.posts.cards;

import android.content.Context;
import android.util.AttributeSet;

import preview.PostPreviewHelper;
import app.image.ColorResIds;
import app.util.DensityUtils;
import app.util.DisplayUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

public class CardPostPreviewHelper extends PostPreviewHelper {
    public CardPostPreviewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeItemWidth() {
        int baseWidth = DisplayUtils.getDisplayWidth();

        // A text preview with a thumbnail, or any text preview in single-column mode, gets half
        // the display width. Comments return that half as it is; others lose 80 dp when not single
        // column and another 32 dp when cards are not full width.
        if (hasTextPreview() && (hasThumbnail() || isSingleColumn())) {
            int itemWidth = baseWidth / 2;
            if (isComment()) return itemWidth;
            if (!isSingleColumn()) itemWidth -= DensityUtils.dpToPx(80);
            if (!SettingsSingleton.getSettings().cardFullWidth) itemWidth -= DensityUtils.dpToPx(32);
            return itemWidth;
        } else {
            if (hasTextPreview() && !isSingleColumn()) {
                baseWidth -= DensityUtils.dpToPx(80);
            }

            boolean isTablet = getContext().getResources().getBoolean(ColorResIds.isTablet);
            int maxColumns = 4;
            int columns = UiModeSingleton.getColumnCountFor(maxColumns, isTablet);
            if (isSingleColumn()) columns = 1;

            // Padding counts one gap per column plus one, so both edges are included. With a 1080
            // px display, 3 columns and 16 dp equal to 48 px: 1080 minus 48 times 4 is 888.
            if (!SettingsSingleton.getSettings().cardFullWidth || columns > 1) {
                int padding = DensityUtils.dpToPx(16);
                // Comments get no side padding
                baseWidth -= (isComment() ? 0 : padding) * (columns + 1);
            }

            // The result rounds up: 888 px over 3 columns gives 296, and 889 px gives 297.
            baseWidth = (int) Math.ceil(((float) baseWidth) / columns);

            return baseWidth;
        }
    }

    @Override
    protected int getPreviewHeight() {
        return DensityUtils.dpToPx(180);
    }

    @Override
    protected boolean isImageFullHeight() {
        if (isComment()) {
            return SettingsSingleton.getSettings().commentMediaFull;
        } else {
            return SettingsSingleton.getSettings().cardImageFullHeight;
        }
    }
}
