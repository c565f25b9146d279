/*
 * Handles the result of the GIF request that GlideLoadRunnable starts. On success it hides the
 * loading UI, the deep-zoom layout and any video, so only the photo layout showing the animation
 * stays visible. On failure it schedules an error display through loadImageLater.
 */
package app.fragments2;

import android.view.View;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import app.util.ContextUtils;

import com.bumptech.glide.load.engine.GlideException;

class BitmapLoadListener implements RequestListener<GifDrawable> {
    final GlideLoadRunnable loader;

    BitmapLoadListener(GlideLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        // Callbacks can arrive after the activity is busy or the fragment is unusable. In that
        // case no view is touched.
        if (ContextUtils.isActivityBusy(loader.fragment.getActivity()) || !loader.fragment.isUsable()) {
            return false;
        }

        // Returning false after this UI swap lets Glide still set the GIF into the photo view
        // target itself.
        loader.fragment.progressBar.hide();
        loader.fragment.subsamplingDragLayout.setVisibility(View.GONE);
        if (loader.fragment.hasVideoPlayer()) {
            loader.fragment.getVideoWrapper().setVisibility(View.GONE);
        }
        loader.fragment.showVideoControls(false);
        loader.fragment.hideSingleImageLoading();

        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        if (ContextUtils.isActivityBusy(loader.fragment.getActivity()) || !loader.fragment.isUsable()) {
            return false;
        }

        // loadImageLater posts to the UI thread, so this failure path does not depend on which
        // thread Glide calls back on.
        loader.fragment.loadImageLater(loader.url);

        return false;
    }
}
