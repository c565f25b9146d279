package app.sync;

/**
 * Errors about the sync_type of stored items.
 */
public abstract class SyncTypes {

    /**
     * An item reached code written for another sync type.
     */
    public static class UnexpectedTypeException extends RuntimeException {
        public UnexpectedTypeException(String message) {
            super(message);
        }
    }
}
