/*
 * Returns a new platform PlaybackMetrics.Builder on every call.
 */
package metrics;

import android.media.metrics.PlaybackMetrics;

public abstract class PlaybackMetricsBuilders {

    public static PlaybackMetrics.Builder create() {
        return new PlaybackMetrics.Builder();
    }
}
