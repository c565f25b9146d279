/*
 * Returns a new platform PlaybackStateEvent.Builder on every call.
 */
package metrics;

import android.media.metrics.PlaybackStateEvent;

public abstract class PlaybackStateBuilders {

    public static PlaybackStateEvent.Builder create() {
        return new PlaybackStateEvent.Builder();
    }
}
