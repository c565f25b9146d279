/*
 * Handles SubsamplingScaleImageView events for the image that ImageLoadListener hands over. When
 * the image is decoded, it fades the view in from the zero alpha that bindPost set. When the view
 * is ready, it sets zoom limits from the fitted scale. It reaches the view and the indicator
 * through the loadListener's SmartMediaView, so that view must have inflated its children first.
 */
package io.sellalio.lemmy_sync.ui.views.media;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener {

    final ImageLoadListener loadListener;

    ImageEventListener(ImageLoadListener loadListener) { this.loadListener = loadListener;
    }

    @Override
    public void onImageLoaded() {
        loadListener.mediaView.imageView.animate().alpha(1.0F).setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    @Override
    public void onReady() {
        loadListener.mediaView.imageView.setDoubleTapZoomDuration(220);
        // The limits come from the scale the view holds when it becomes ready. With a fitted scale
        // of 0.5 and deepzoomMax 4, the max scale is 2.0 and a double tap zooms to 1.0.
        loadListener.mediaView.imageView.setMaxScale(loadListener.mediaView.imageView.getScale() * SettingsSingleton.getSettings().deepzoomMax);
        loadListener.mediaView.imageView.setDoubleTapZoomScale(loadListener.mediaView.imageView.getScale() * 2f);
        loadListener.mediaView.imageView.resetScaleAndCenter();
        loadListener.mediaView.imageView.setZoomEnabled(loadListener.mediaView.indicator.getVisibility() == View.GONE);
    }

    @Override
    public void onTileLoadError(Exception e) {}

    @Override
    public void onPreviewReleased() {}

    @Override
    public void onPreviewLoadError(Exception e) {}

    @Override
    public void onImageLoadError(Exception e) {}
}
