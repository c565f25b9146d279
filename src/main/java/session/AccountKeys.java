package session;

import java.io.Serializable;

/**
 * The key of the temporary account a compose dialog posts with, kept across its recreation.
 * ComposeDialogFragment saves null while the signed-in account is in use (the only case here,
 * since isTempAccount() is false), and restoring null clears any earlier key.
 */
public abstract class AccountKeys {

    static Serializable tempAccountKey;

    public static void restore(Serializable key) {
        tempAccountKey = key;
    }
}
