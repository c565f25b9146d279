package image.options;

import android.content.Context;

import androidx.annotation.NonNull;

import v3.v_2;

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
    v_2 transform(@NonNull Context context, @NonNull v_2 resource, int outWidth, int outHeight);
}
