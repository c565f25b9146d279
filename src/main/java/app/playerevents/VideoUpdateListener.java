package app.playerevents;

import app.videolisteners.UpdateListener;

/**
 * The viewer's form of UpdateListener.
 */
public interface VideoUpdateListener extends UpdateListener {
}
