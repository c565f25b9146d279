/*
 * Callback invoked whenever a video's state changes.
 */
package app.video;

public interface VideoStateListener {
    void onStateChanged();
}
