/*
 * The three id getters join the Android secure id to a different fixed suffix and hash the result
 * twice. Each id is therefore stable for one device but differs by purpose. encrypt and decrypt
 * both build their key and salt from the stored Ultra product name. Text encrypted under one name
 * decrypts only while that same name is still stored.
 */
package app.ads;

import android.content.Context;
import android.provider.Settings;

import billing.UltraSubscriptions;

import io.sellalio.lemmy_sync.LemmyApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import se.simbio.encryption.Encryption;

/**
 * Hashes device-bound ids and encrypts or decrypts values with a derived key.
 */
public abstract class SecureIds {

    /**
     * Writes each byte as two lowercase hex digits. Masking with 0xFF turns a byte of -1 into 255,
     * giving "ff". A byte of 10 gives "a", which is padded to "0a".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            String hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() == 1) {
                buffer.append('0');
            }
            buffer.append(hexString);
        }
        return buffer.toString();
    }

    public static String encrypt(String rawValue) {
        Encryption provider = Encryption.getDefault(deriveKey(), UltraSubscriptions.getStoredProductName(), new byte[16]);
        // The OrNull variants return null rather than throwing when the operation fails.
        return provider.encryptOrNull(rawValue);
    }

    public static String decrypt(String encValue) {
        Encryption provider = Encryption.getDefault(deriveKey(), UltraSubscriptions.getStoredProductName(), new byte[16]);
        return provider.decryptOrNull(encValue);
    }

    private static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII input can
            // depend on it.
            digest.update(str.getBytes());
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, falls back to the decimal String.hashCode, which is not the
            // 32 hex characters the normal path returns.
            return String.valueOf(str.hashCode());
        }

    }

    private static String deriveKey() {
        return md5(UltraSubscriptions.getStoredProductName() + "_sync_ultra_sku_example.lemmy_reader");
    }

    public static String getDeviceId() {
        Context context = LemmyApplication.getAppContext();
        // ANDROID_ID may be null; string concatenation then hashes the text "null" plus the
        // suffix.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(md5(androidId + "_sync_example.lemmy_reader"));
    }

    public static String getPurchaseId() {
        Context context = LemmyApplication.getAppContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(md5(androidId + "_sync_purchase_tokenexample.lemmy_reader"));
    }

    public static String getUltraSkuId() {
        Context context = LemmyApplication.getAppContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(md5(androidId + "_sync_ultra_sku_example.lemmy_reader"));
    }
}
