package app.videolisteners;

/**
 * Told once when a VideoPlayer renders its first frame.
 */
public interface StartListener {

    void onStarted();
}
