/*
 * Thumbnail image for a post, loaded at a fixed 80dp square target size. loadThumbnail uses the
 * first available image source. It falls back to a tinted placeholder when data saving is
 * aggressive, when no URL exists, or when a load fails. Recycling clears the placeholder's
 * background color.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import datasaver.DataSavingUtils;
import app.db.entity.Thing;
import app.image.ResourceIds;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

public class PostThumbnailView extends CustomImageView {

    /**
     * Target size in pixels for loadImageSized, converted from 80dp when the view is created.
     */
    int thumbWidth = DensityUtils.dpToPx(80);
    int thumbHeight = DensityUtils.dpToPx(80);

    public PostThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showPlaceholder() {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setBackgroundColor(MonetColors.getOnPrimaryColor());
        setImageResource(ResourceIds.vect_placeholder_large);
        setColorFilter(MonetColors.getAccentFill());
    }

    /**
     * Returns true when the item has a non-empty thumbnail or, failing that, a non-empty preview
     * URL; it returns false only when both are empty.
     */
    public boolean hasNoImage(Thing item) {
        if(!StringChecks2.isEmpty(item.getThumbnail())) {
            return true;
        } else {
            return !StringChecks2.isEmpty(item.getPreviewUrl());
        }
    }

    public void reloadImage() {
        setFilterBypassed(true);
    }

    /**
     * Aggressive data saving forces the placeholder before any URL is checked. Otherwise the
     * thumbnail is tried, then the preview URL; both are center-cropped and passed with the item's
     * visited and NSFW-preview flags.
     */
    public void loadThumbnail(Thing item) {
        setVisibility(VISIBLE);

        if(DataSavingUtils.isAggressiveDataSaving()) {
            showPlaceholder();
        } else if (!StringChecks2.isEmpty(item.getThumbnail())) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);

            loadImageSized(
                    item.getThumbnail(),
                    item.isAnyVisited(),
                    item.isNsfwPreviewAllowed(),
                    thumbWidth, thumbHeight);
        } else if (!StringChecks2.isEmpty(item.getPreviewUrl())) {
            setScaleType(ImageView.ScaleType.CENTER_CROP);

            loadImageSized(
                    item.getPreviewUrl(),
                    item.isAnyVisited(),
                    item.isNsfwPreviewAllowed(),
                    thumbWidth, thumbHeight);
        } else {
            showPlaceholder();
        }
    }

    @Override
    protected void onImageLoadFailed() {
        // Alpha is restored to fully opaque first, so the placeholder is not shown with any alpha
        // set earlier on this view.
        setAlpha(1.0f);
        showPlaceholder();
    }

    @Override
    protected void onRecycled() {
        // Clears the on-primary background that showPlaceholder sets, so a reused view does not
        // keep it behind the next image.
        setBackgroundColor(0);
    }
}
