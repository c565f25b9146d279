package app.videoview;

import app.videolisteners.ErrorListener;
import app.videolisteners.StartListener;
import app.videolisteners.UpdateListener;

/**
 * Controls of a video view (CustomExoPlayerView). Times are in milliseconds.
 */
public interface VideoPlayer {

    int getDuration();

    int getProgress();

    String getSource();

    boolean hasPathSet();

    boolean isVideoPlaying();

    void mute();

    void onDestroy();

    void onResume(boolean resumePaused);

    /**
     * Releases the player and returns the position it had reached.
     */
    long onStop();

    void pause();

    void restart();

    void resume();

    void seekTo(int position);

    void setMuted(boolean mute);

    void setOnErrorListener(ErrorListener listener);

    void setOnStartListener(StartListener listener);

    void setOnUpdateListener(UpdateListener listener);

    void setSource(String path, boolean hd, boolean mute);

    boolean shouldDisplayHdLogo();

    void start();

    void unmute();
}
