package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * A collection of optional {@link image.options.Option} -> Object pairs.
 *
 * <p>Also acts as a helper for updating cache keys with each {@link image.options.Option}'s related
 * {@link image.options.Option.CacheKeyUpdater} and its key and/or value.
 *
 * @see Option#of(String, Object, Option.CacheKeyUpdater)
 */
public final class Options implements Key {
    /**
     * Keys compare by option key alone, so setting an equal option replaces the earlier entry.
     */
    private final ArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap();

    /**
     * Returns a typed value or the default option value if any.
     *
     * @param option A non-null {@link Option}.
     * @param <T>    The type of {@link Option}.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // containsKey is checked instead of a null from get, so a stored entry is returned rather
        // than the option's default.
        return (T) (values.containsKey(option) ? values.get(option) : option.getValue());
    }

    /**
     * Part of the {@link Key} implementation.
     *
     * <p>For each value, uses {@link Option.CacheKeyUpdater} to update {@code messageDigest}
     * with the given {@link Option} and the value, and its associated key/identifier.
     *
     * @see Option.CacheKeyUpdater#update(byte[], Object, MessageDigest)
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Only values set here are written; defaults held by an option never reach the digest.
        for (int i = 0; i < values.size(); i++) {
            Option key = values.keyAt(i);
            Object o = values.valueAt(i);
            updateOption(key, o, messageDigest);
        }
    }

    /**
     * The cast holds for entries added through set, which ties each value to its option's type.
     */
    @SuppressWarnings("unchecked")
    private static <T> void updateOption(
            @NonNull Option<T> key, @NonNull Object value, @NonNull MessageDigest messageDigest) {
        key.update((T) value, messageDigest);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            // Equal only when both maps hold equal keys mapped to equal values.
            return values.equals(other.values);
        }
        return false;
    }

    /**
     * Sets a value for the given {@link Option}.
     */
    @NonNull
    public <T> Options set(@NonNull Option<T> option, @NonNull T value) {
        // Replaces any value stored under an option with the same key.
        values.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }

    /**
     * Puts all provided options, but does not remove existing keys.
     */
    public void putAll(@NonNull Options newOptions) {
        // Entries from newOptions replace values for equal keys; keys found only here stay.
        values.putAll((SimpleArrayMap<Option<?>, Object>) newOptions.values);
    }

    public Options remove(@NonNull Option<?> option) {
        values.remove(option);
        return this;
    }
}
