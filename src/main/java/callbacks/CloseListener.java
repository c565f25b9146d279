package callbacks;

/**
 * Told when a drawer has finished closing.
 */
public interface CloseListener {
    void onClose();
}
