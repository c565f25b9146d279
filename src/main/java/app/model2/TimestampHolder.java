package app.model2;

/**
 * Wraps one public long timestamp; no range check is applied.
 */
public class TimestampHolder {

    public long timestamp;

    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }

}
