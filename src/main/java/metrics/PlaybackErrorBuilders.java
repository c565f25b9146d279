/*
 * Returns a new platform PlaybackErrorEvent.Builder on every call.
 */
package metrics;

import android.media.metrics.PlaybackErrorEvent;

public abstract class PlaybackErrorBuilders {
    public static PlaybackErrorEvent.Builder create() {
        return new PlaybackErrorEvent.Builder();
    }
}
