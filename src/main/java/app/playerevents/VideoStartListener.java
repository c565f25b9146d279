package app.playerevents;

import app.videolisteners.StartListener;

/**
 * The viewer's form of StartListener.
 */
public interface VideoStartListener extends StartListener {

    void onStart();

    @Override
    default void onStarted() {
        onStart();
    }
}
