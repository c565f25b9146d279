package image.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for resource decoders that decodes resources of a specific type from source data.
 *
 * @param <T> The type of the source data.
 */
public interface ResourceDecoder<T> {
    /**
     * Returns true if the source can be decoded, otherwise false.
     *
     * @param source  The data to be decoded.
     * @param options Decoding options specific to each decoder.
     */
    boolean handles(@NonNull T source, @NonNull Options options) throws IOException;

    /**
     * Decodes a resource from the given source or returns {@code null}.
     *
     * @param source        The data to decode a resource from.
     * @param width         The ideal width of the resource, in pixels.
     * @param height        The ideal height of the resource, in pixels.
     * @param options Decoding options specific to each decoder.
     * @return The decoded resource or {@code null} if no resource could be decoded.
     */
    @Nullable
    Resource decode(@NonNull T source, int width, int height, @NonNull Options options) throws IOException;
}
