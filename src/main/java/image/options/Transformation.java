package image.options;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transforming resources.
 */
public interface Transformation extends Key {
    /**
     * Returns a transformed resource given the original resource and the requested width and
     * height. May return the original resource if no transformation is necessary.
     *
     * @param context   The context associated with the application.
     * @param resource  The resource to transform.
     * @param outWidth  The ideal width of the transformed resource (the transformation does not need
     *                  to exactly match this).
     * @param outHeight The ideal height of the transformed resource (the transformation does not
     *                  need to exactly match this).
     */
    Resource transform(@NonNull Context context, @NonNull Resource resource, int outWidth, int outHeight);
}
