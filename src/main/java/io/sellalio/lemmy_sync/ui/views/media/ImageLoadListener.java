/*
 * Receives the downloaded preview file from Glide and passes it to the SmartMediaView's scale
 * image view on the UI thread. It attaches an ImageEventListener first, so the fade-in and the
 * zoom setup run when the image loads.
 */
package io.sellalio.lemmy_sync.ui.views.media;

import android.net.Uri;

import com.davemorrissey.labs.subscaleview.ImageSource;

import java.io.File;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.engine.GlideException;

class ImageLoadListener implements RequestListener {

    final SmartMediaView mediaView;

    ImageLoadListener(SmartMediaView mediaView) {this.mediaView = mediaView;}

    @Override
    public boolean onLoadFailed(GlideException error, Object model, Target target, boolean firstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(final Object resource, Object model, Target target, DataSource dataSource, boolean firstResource) {
        // The cast relies on the request being built with asFile() in SmartMediaView.bindPost.
        return startFileLoad((File) resource, model, target, dataSource, firstResource);
    }

    public boolean startFileLoad(final File file, Object model, Target target, DataSource dataSource, boolean firstResource) {
        // The image view must be touched on the UI thread
        mediaView.post(() -> loadImage(file));
        // Returning false here and in onLoadFailed leaves Glide's own handling of the target in
        // place.
        return false;
    }

    private void loadImage(File file) {
        mediaView.imageView.setOnImageEventListener(new ImageEventListener(this));
        mediaView.imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
    }
}
