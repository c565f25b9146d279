package app.videolisteners;

import com.google.android.exoplayer2.PlaybackException;

/**
 * Playback failure of a VideoPlayer: the raw error, a detail line, then one app error code.
 */
public interface ErrorListener {

    void onPlaybackError(PlaybackException error);

    void onErrorCode(int code);

    void onErrorDetail(String detail);
}
