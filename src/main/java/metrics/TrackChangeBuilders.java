/*
 * Returns a new platform TrackChangeEvent.Builder for the given track type.
 */
package metrics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeBuilders {

    public static TrackChangeEvent.Builder create(int type) {
        return new TrackChangeEvent.Builder(type);
    }
}
