package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * An optional key/value pair whose key and value can be written into a cache key digest using a
 * {@link image.options.Option.CacheKeyUpdater}.
 *
 * @param <T> The type of the value.
 * @see #of(String, Object, CacheKeyUpdater)
 */
public final class Option<T> {
    private final String key;
    /**
     * Only a default, returned by Options.get when no value was set for this option.
     */
    @Nullable
    private final Object value;
    private final image.options.Option.CacheKeyUpdater updater;
    /**
     * Filled lazily; racing threads may each encode the key, which is harmless because the bytes
     * are equal.
     */
    private volatile byte[] keyBytes;

    private Option(@NonNull String key, @Nullable Object value, @NonNull image.options.Option.CacheKeyUpdater updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = (image.options.Option.CacheKeyUpdater) Preconditions.checkNotNull(updater);
    }

    /**
     * Returns an {@link Option} using the given {@code key} and {@code persistedValue}. The cache key
     * is updated using the given {@link image.options.Option.CacheKeyUpdater}.
     *
     * <p> The given {@code key} will be used for checking equality and generating hashCodes.
     *
     * @param key            A non-empty string key to be used for checking equality and generating
     *                       hashCodes.
     * @param <T>            The type of the value.
     * @param persistedValue An optional value (pass NULL if no value is needed.)
     * @param cacheKeyUpdater A non-null object to update the cache key with the bytes of the given
     *                        {@code key} if needed.
     */
    public static <T> image.options.Option<T> of(
            @NonNull String key,
            @Nullable T persistedValue,
            @NonNull image.options.Option.CacheKeyUpdater<T> cacheKeyUpdater) {
        return new image.options.Option<>(key, persistedValue, cacheKeyUpdater);
    }

    /**
     * One stateless no-op instance serves every T because it ignores its arguments.
     */
    private static <T> image.options.Option.CacheKeyUpdater<T> getDefaultUpdater() {
        return DEFAULT_UPDATER;
    }

    @NonNull
    private byte[] getKeyBytes() {
        // Encoded once with Key.CHARSET and reused for every later digest update.
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    /**
     * An {@link Option}-like key that does not pass anything to the cache updater.
     *
     * @see #of(String, Object, CacheKeyUpdater)
     */
    public static <T> image.options.Option<T> forKey(@NonNull String simpleKey) {
        // The default is null, so Options.get returns null unless a value was set.
        return new image.options.Option<>(simpleKey, /*value=*/ null, getDefaultUpdater());
    }

    /**
     * An {@link Option}-like setting that does not pass anything to the cache updater. Only the key
     * is used for checking equality.
     *
     * @see #of(String, Object, CacheKeyUpdater)
     */
    public static <T> image.options.Option<T> withValue(@NonNull String simpleKey, @Nullable T value) {
        // The given value becomes the fallback returned by Options.get; it is never written to a
        // cache key.
        return new image.options.Option<>(simpleKey, value, getDefaultUpdater());
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    /**
     * Only the key counts; options with equal keys but different values or updaters are equal and
     * replace each other in a map.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof image.options.Option) {
            image.options.Option<?> other = (image.options.Option<?>) obj;
            return key.equals(other.key);
        }
        return false;
    }

    /**
     * Called with the value stored in Options, not this option's default.
     */
    public void update(@NonNull Object value, @NonNull MessageDigest textMessage) {
        updater.update(getKeyBytes(), value, textMessage);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }

    /**
     * Used to write the key and value into a cache key. See {@link #of(String, Object,
     * image.options.Option.CacheKeyUpdater)}.
     *
     * @param <T> The type of the value.
     */
    public interface CacheKeyUpdater<T> {

        /**
         * Write the given {@code persistedValue} to the given {@code textMessage} such that it can be
         * used to differentiate cache entries for the resource.
         *
         * @param keyBytes            The key bytes.
         * @param persistedValue The value returned by {@link Option#getValue()}.
         * @param textMessage     The digest for writing the updated cache key for this Option.
         */
        void update(
                byte  keyBytes[], T persistedValue, MessageDigest textMessage);
    }

    /**
     * Writes nothing, so options made by forKey or withValue never change the cache key.
     */
    private static final image.options.Option.CacheKeyUpdater DEFAULT_UPDATER =
            new image.options.Option.CacheKeyUpdater() {
                @Override
                public void update(
                        byte[] keyBytes,
                        Object value,
                        MessageDigest md) {
                    // Do nothing.
                }
            };
}
