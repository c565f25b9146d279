/*
 * Declares what a video player exposes: setting a source, state queries, pausing and releasing.
 */
package app.video;

import app.actor.Actor;

public interface VideoController {
    void setSource(Actor model);

    boolean isReady();
    boolean isAttached();

    boolean isLooping();
    boolean isFullscreen();

    void pause();
    void release();
}
