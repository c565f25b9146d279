/*
 * Handles the progress bar's cancel and retry for a Glide load started by GlideLoadRunnable.
 * Cancel clears Glide's request on the photo view. Retry clears the log and calls playOrDownload
 * again with the same URL and type, which posts a new runnable.
 */
package app.fragments2;

import io.sellalio.lemmy_sync.LemmyApplication;

import app.progress.StateListener;

class RequestCancelListener implements StateListener {
    final GlideLoadRunnable loader;

    RequestCancelListener(GlideLoadRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void onCancel() {
        loader.fragment.appendLog("Request cancelled");

        // Clearing by view cancels whichever request is currently bound to the photo view.
        com.bumptech.glide.Glide.with(LemmyApplication.getAppContext())
                .clear(loader.fragment.photoDragLayout.getContentView());
    }

    @Override
    public void onRetry() {
        loader.fragment.clearLog();
        loader.fragment.appendLog("Retrying request");

        loader.fragment.playOrDownload(loader.url, loader.type);
    }
}
