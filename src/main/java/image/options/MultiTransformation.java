/*
 * Chains several transformations so each one receives the previous one's output, and recycles
 * intermediate resources that are no longer needed. The disk cache key is built by feeding the
 * same digest to every member in list order, so reordering changes the key. Equality and hash code
 * also compare the ordered list.
 */
package image.options;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link Transformation} that applies several {@link Transformation Transformations} to a
 * resource in order.
 */
public class MultiTransformation implements Transformation {
    private final Collection transformations;

    public MultiTransformation(Transformation... transformations) {
        // An empty array is rejected, so transform always runs at least one transformation.
        if (transformations.length == 0) {
            throw new IllegalArgumentException(
                    "MultiTransformation must contain at least one Transformation");
        }
        this.transformations = Arrays.asList(transformations);
    }

    @NonNull
    @Override
    public Resource transform(@NonNull Context context, @NonNull Resource resource, int outWidth, int outHeight) {
        Resource previous = resource;
        for (Iterator iterator = transformations.iterator(); iterator.hasNext(); ) {
            Transformation transformation = (Transformation) iterator.next();
            Resource current = transformation.transform(context, previous, outWidth, outHeight);
            // An intermediate is recycled only if it is neither the caller's input nor the output
            // just produced; with A then B, A's output is recycled once B returns a different
            // resource.
            if (previous != null && !previous.equals(resource) && !previous.equals(current)) {
                previous.recycle();
            }
            previous = current;
        }

        return previous;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (Iterator iterator = transformations.iterator(); iterator.hasNext(); ) {
            Transformation transformation = (Transformation) iterator.next();
            transformation.updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiTransformation) {
            MultiTransformation other = (MultiTransformation) o;
            return transformations.equals(other.transformations);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return transformations.hashCode();
    }
}
