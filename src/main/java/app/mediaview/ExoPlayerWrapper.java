/*
 * Hosts a CustomExoPlayerView as the draggable content of a MediaWrapper and forwards its
 * photo-style tap and long-press callbacks to the viewer's listeners.
 */
package app.mediaview;

import android.content.Context;

import app.drag.LongPressListener;
import app.drag.TapListener;

import io.sellalio.lemmy_sync.ui.views.video.CustomExoPlayerView;

/**
 * Drag layout around a zoomable CustomExoPlayerView, for the media viewer.
 */
public class ExoPlayerWrapper extends MediaWrapper {

    public ExoPlayerWrapper(Context context) {
        super(context);
        setContent(new CustomExoPlayerView(context, true));
    }

    /**
     * The cast holds because the constructor sets a CustomExoPlayerView as the content.
     */
    private CustomExoPlayerView getPlayer() {
        return (CustomExoPlayerView) content;
    }

    @Override
    public void setLongPressListener(LongPressListener listener) {
        // The long press is consumed even when no listener is set, because the callback returns
        // true either way.
        getPlayer().setOnPhotoLongPressListener(v -> {
            if (listener != null) {
                listener.onLongPress();
            }
            return true;
        });
    }

    @Override
    public void setTapListener(TapListener listener) {
        getPlayer().setOnPhotoTapListener((view, x, y) -> {
            if (listener != null) {
                listener.onTap();
            }
        });
    }

    /**
     * Releases the player and drops its listeners.
     */
    @Override
    public void hideContent() {
        getPlayer().onStop();
        getPlayer().onDestroy();
        getPlayer().setVisibility(GONE);
    }

    /**
     * The drag bounds follow the player view: its height gives the extent and its top gives the
     * offset.
     */
    @Override
    public int getDragExtent() {
        return getPlayer().getHeight();
    }

    @Override
    public int getDragOffset() {
        return getPlayer().getTop();
    }

    /**
     * A drag can start only once the player has a path set.
     */
    @Override
    public boolean isDragReady() {
        return getPlayer().hasPathSet();
    }
}
