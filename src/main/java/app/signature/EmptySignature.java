package app.signature;

import java.security.MessageDigest;

import image.options.f_2;

/**
 * A signature that adds nothing to the digest.
 */

public final class EmptySignature implements f_2 {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void b(
            MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
