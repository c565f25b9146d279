/*
 * PostPreviewHelper variant that sizes previews from the display width. It reads the full-height
 * choice from settings, separately for comments and posts.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import preview.PostPreviewHelper;

import android.content.Context;
import android.util.AttributeSet;

import app.util.DensityUtils;
import app.util.DisplayUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class SimplePostPreviewHelper extends PostPreviewHelper {

    public SimplePostPreviewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int computeItemWidth() {
        int availableWidth = DisplayUtils.getDisplayWidth();

        if (isSlideMode()) {
            if (isLeftSide() || isRightSide()) {
                availableWidth = availableWidth / 2;
            }

            if (!isRightSide()) {
                availableWidth -= DensityUtils.dpToPx(80);
            }
        }

        if (!SettingsSingleton.getSettings().slideFullWidth) {
            availableWidth = availableWidth - DensityUtils.dpToPx(32);
        }

        return availableWidth;
    }

    @Override
    protected boolean isImageFullHeight() {

        // Comments follow commentMediaFull, posts follow slideImageFullHeight.
        if (isComment()) {
            return SettingsSingleton.getSettings().commentMediaFull;
        } else {
            return SettingsSingleton.getSettings().slideImageFullHeight;
        }

    }

}
