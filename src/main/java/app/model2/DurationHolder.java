package app.model2;

/**
 * Wraps one public long duration; no range or sign check applied.
 */
public class DurationHolder {

    public long duration;

    public DurationHolder(long duration) {
        this.duration = duration;
    }

}
