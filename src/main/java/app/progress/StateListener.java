package app.progress;

/**
 * Told when the user taps an ImageProgressBar: a tap while loading cancels the load, a tap while
 * stopped starts it again.
 */
public interface StateListener {
    void onCancel();

    void onRetry();
}
