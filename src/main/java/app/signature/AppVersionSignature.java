/*
 * Supplies a Glide Key derived from the app's version code, so keys built from it change when the
 * version code changes. One key per package name is kept in a static concurrent map. On a miss,
 * the key is built from PackageInfo.versionCode, or from a random UUID when package info cannot be
 * read.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.bumptech.glide.load.Key;

public abstract class AppVersionSignature {
    private static final ConcurrentMap signatureCache =
            new ConcurrentHashMap<>();

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
        }
        // A null result makes getVersion fall back to a random key.
        return null;
    }

    private static String getVersion(PackageInfo packageInfo) {
        String versionCode;
        if (packageInfo != null) {
            versionCode = String.valueOf(packageInfo.versionCode);
        } else {
            // Without package info, fall back to a random key.
            UUID uuid = UUID.randomUUID();
            // A random key lasts only as long as the cached entry in this process, so a new
            // process gets a different one.
            versionCode = uuid.toString();
        }

        return versionCode;
    }

    /**
     * Returns a signature based on the current
     * {@link PackageInfo#versionCode}, cached per package name.
     */
    public static Key getSignature(Context context) {
        String packageName = context.getPackageName();
        Key result = (Key) signatureCache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // putIfAbsent settles a race between threads: if another thread stored a key first,
            // that key is returned and used, so all callers share one key per package.
            Key firstInsertedSignature = (Key) signatureCache.putIfAbsent(packageName, result);
            if (firstInsertedSignature != null) {
                result = firstInsertedSignature;
            }
        }

        return result;
    }

    private static Key createSignature(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        String versionCode = getVersion(packageInfo);
        return new ObjectKey(versionCode);
    }
}
