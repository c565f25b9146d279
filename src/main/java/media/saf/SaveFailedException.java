package media.saf;

/**
 * Signals that a file could not be saved into the chosen media directory; the cached location of
 * that directory is dropped first.
 */
public class SaveFailedException extends Exception {
}
