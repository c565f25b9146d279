package app.videolisteners;

/**
 * Receives a VideoPlayer's progress messages for the debug log.
 */
public interface UpdateListener {

    void onUpdate(String message);
}
