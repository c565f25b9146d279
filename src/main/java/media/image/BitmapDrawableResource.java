/*
 * Adapts a Glide bitmap resource into a BitmapDrawable resource. Size, initialization and
 * recycling go to the wrapped bitmap resource, and get builds a drawable around its bitmap.
 */
package media.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
    private final Resources resources;
    private final Resource<Bitmap> resource;

    private BitmapDrawableResource(Resources resources, Resource<Bitmap> resource) {
        this.resources = (Resources)Preconditions.checkNotNull(resources);
        this.resource = (Resource<Bitmap>) Preconditions.checkNotNull(resource);
    }

    /**
     * A null bitmap resource yields null instead of a wrapper; a null Resources still fails the
     * constructor's check.
     */
    public static Resource<BitmapDrawable> obtain(Resources resources, Resource<Bitmap> resource) {
        return resource == null ? null : new BitmapDrawableResource(resources, resource);
    }

    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    /**
     * Each call makes a new drawable, but all of them share the wrapped bitmap, so none should be
     * drawn after recycle.
     */
    public BitmapDrawable get() {
        return new BitmapDrawable(this.resources, (Bitmap)this.resource.get());
    }

    public int getSize() {
        return this.resource.getSize();
    }

    /**
     * Forwards initialization only when the wrapped resource supports it.
     */
    public void initialize() {
        Resource wrapped = this.resource;
        if (wrapped instanceof Initializable) {
            ((Initializable)wrapped).initialize();
        }
    }

    public void recycle() {
        this.resource.recycle();
    }
}
