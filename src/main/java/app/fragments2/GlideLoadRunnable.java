/*
 * Deferred task, posted through ImageViewerFragment.playOrDownload, that loads a URL through Glide
 * into the photo drag layout. URLs containing "webp" use a generic drawable request that skips the
 * memory cache. All others are decoded as GIF. Each request gets a listener holding this runnable,
 * and the progress bar's cancel and retry are wired to RequestCancelListener.
 */
package app.fragments2;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import io.sellalio.lemmy_sync.LemmyApplication;

import com.bumptech.glide.Priority;

class GlideLoadRunnable implements Runnable {
    final ImageViewerFragment fragment;
    final String url;
    /**
     * Not read in run, but kept so RequestCancelListener's retry can call playOrDownload again
     * with the same type.
     */
    final int type;

    GlideLoadRunnable(ImageViewerFragment fragment, String url, int type) {
        this.fragment = fragment;
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        // The fragment can be torn down between posting and running. Both checks then abort before
        // any view is touched.
        if (fragment.destroyed) {
            return;
        }

        if (fragment.getActivity() == null) {
            return;
        }

        // Creating a fresh player wrapper removes any video left from an earlier attempt before
        // the photo layout is shown.
        fragment.resetPlayer();

        fragment.photoDragLayout.setVisibility(View.VISIBLE);
        fragment.progressBar.show();
        // The substring test matches "webp" anywhere in the URL, including query parameters.
        if (url.contains("webp")) {
            final RequestBuilder request = ((RequestBuilder) ((RequestBuilder) Glide.with(LemmyApplication.getAppContext())
                    .load(url)
                    .priority(Priority.IMMEDIATE))
                    .skipMemoryCache(true));

            request
                    .addListener(new DrawableLoadListener(this))
                    .into((ImageView) fragment.photoDragLayout.getContentView());
        } else {
            final RequestBuilder request = ((RequestBuilder) Glide.with(LemmyApplication.getAppContext())
                    .asGif().load(url)
                    .priority(Priority.IMMEDIATE));

            request
                    .addListener(new BitmapLoadListener(this))
                    .into((ImageView) fragment.photoDragLayout.getContentView());
        }

        // The state listener is set after the request starts, so cancel clears the load already
        // bound to the photo view.
        fragment.progressBar.setStateListener(new RequestCancelListener(this));
    }
}
