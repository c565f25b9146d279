/*
 * Provides one shared Glide Key that writes nothing into the disk cache digest, so adding it
 * leaves a cache key unchanged.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

/**
 * A signature that adds nothing to the digest.
 */

public final class EmptySignature implements Key {
    /**
     * The only instance, since the constructor is private.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(
            MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
