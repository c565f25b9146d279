/*
 * Makes Glide's request manager hand out ImageRequestBuilder and keep ImageRequestOptions as its
 * default options. as(...) is the one place builders are constructed. The asBitmap, asDrawable,
 * asFile, asGif, downloadOnly and load overrides only cast what the superclass returns, which
 * works because Glide's versions route through as(...). setRequestOptions converts incoming
 * defaults so that later casts to ImageRequestOptions hold.
 */
package app.image;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {


    public ImageRequestManager(Glide glide, Lifecycle treeNode,
                               RequestManagerTreeNode requestTracker, Context context) {
        super(glide, treeNode, requestTracker, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options that are not already ImageRequestOptions are copied into a new instance via apply.
        // The stored options then always have the subclass type that its casts expect.
        if (options instanceof ImageRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(options));
        }
    }

    @Override
    public ImageRequestBuilder as(Class resourceClass) {
        // Passing this manager in means requests started from the new builder are tracked by this
        // manager.
        return new ImageRequestBuilder(this.glide, this, resourceClass, context);
    }

    @Override
    public ImageRequestBuilder asBitmap() {
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder asDrawable() {
        return (ImageRequestBuilder) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder asFile() {
        return (ImageRequestBuilder) super.asFile();
    }

    @Override
    public ImageRequestBuilder asGif() {
        return (ImageRequestBuilder) super.asGif();
    }

    @Override
    public ImageRequestBuilder downloadOnly() {
        return (ImageRequestBuilder) super.downloadOnly();
    }

    @Override
    public ImageRequestBuilder load(Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    @Override
    public ImageRequestBuilder load(Integer integer) {
        return (ImageRequestBuilder) super.load(integer);
    }

    @Override
    public ImageRequestBuilder load(Object o) {
        return (ImageRequestBuilder) super.load(o);
    }

    /**
     * Glide routes load calls through asDrawable, so these requests decode to a Drawable unless
     * the builder's type is changed.
     */
    @Override
    public ImageRequestBuilder load(String string) {
        return (ImageRequestBuilder) super.load(string);
    }
}
