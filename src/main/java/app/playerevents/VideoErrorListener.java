package app.playerevents;

import com.google.android.exoplayer2.PlaybackException;

import app.videolisteners.ErrorListener;

/**
 * The viewer's form of ErrorListener: the raw error arrives as an exception and the detail as a
 * message.
 */
public interface VideoErrorListener extends ErrorListener {

    void onError(Exception exception);

    void onErrorMessage(String errorMessage);

    @Override
    default void onPlaybackError(PlaybackException error) {
        onError(error);
    }

    @Override
    default void onErrorDetail(String detail) {
        onErrorMessage(detail);
    }
}
