package app.fragments2;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g_2;

import io.sellalio.lemmy_sync.LemmyApplication;

import loadpriority.LoadPriority;

/**
 * Loads an animated image into the photo view, run through postDelayedRunnable after any
 * transition. It gives up if the fragment was cleaned up or detached meanwhile. resetPlayer first,
 * because showVideoControls later needs a player.
 */
class GlideLoadRunnable implements Runnable {
    final ImageViewerFragment fragment;
    final String url;
    final int type;

    GlideLoadRunnable(ImageViewerFragment fragment, String url, int type) {
        this.fragment = fragment;
        this.url = url;
        this.type = type;
    }

    @Override
    public void run() {
        if (fragment.destroyed) {
            return;
        }

        if (fragment.getActivity() == null) {
            return;
        }

        fragment.resetPlayer();

        fragment.photoDragLayout.setVisibility(View.VISIBLE);
        fragment.progressBar.show();
        // webp URLs report through DrawableLoadListener and all others through BitmapLoadListener.
        // Both draw into the photo view.
        if (url.contains("webp")) {
            final g_2 request = ((g_2) ((g_2) com.bumptech.glide.b_2.u(LemmyApplication.getAppContext())
                    .y(url)
                    .d0(LoadPriority.IMMEDIATE))
                    .m0(true));

            request
                    .u0(new DrawableLoadListener(this))
                    .H0((ImageView) fragment.photoDragLayout.getContentView());
        } else {
            final g_2 request = ((g_2) com.bumptech.glide.b_2.u(LemmyApplication.getAppContext())
                    .n().N0(url)
                    .d0(LoadPriority.IMMEDIATE));

            request
                    .u0(new BitmapLoadListener(this))
                    .H0((ImageView) fragment.photoDragLayout.getContentView());
        }

        // Cancel or retry on the progress bar acts on this load.
        fragment.progressBar.setStateListener(new RequestCancelListener(this));
    }
}
