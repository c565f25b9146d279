package io.sellalio.lemmy_sync.ui.util.animation.recycler.posts;

import androidx.recyclerview.widget.DefaultItemAnimator;

import io.sellalio.lemmy_sync.ui.util.animation.recycler.comments.OnFinishedListener;

/**
 * The stock item animator for post and message lists. With a listener, it is told each time a
 * batch of add, remove, move and change animations has completely finished.
 */
public class StockDefaultAnimation extends DefaultItemAnimator {
    private final OnFinishedListener listener;

    public StockDefaultAnimation() {
        this(null);
    }

    public StockDefaultAnimation(OnFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        if (listener != null) {
            // Called right away when nothing runs, else once every animation has ended.
            isRunning(listener::onFinished);
        }
    }
}
