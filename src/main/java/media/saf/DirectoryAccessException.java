package media.saf;

/**
 * Signals an unusable backup root; both throw sites clear all cached media locations first.
 */
public class DirectoryAccessException extends Exception {
}
