package app.image;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageRequestManager extends RequestManager {


    public ImageRequestManager(Glide glide, i4.e_2 treeNode,
                               i4.h_2 requestTracker, Context context) {
        super(glide, treeNode, requestTracker, context);
    }

    @Override
    protected void D(l4.h_2 options) {
        // Options that are not already ImageRequestOptions are copied into a new instance via a.
        // The stored options then always have the subclass type that its casts expect.
        if (options instanceof ImageRequestOptions) {
            super.D(options);
        } else {
            super.D(new ImageRequestOptions().a(options));
        }
    }

    @Override
    public ImageRequestBuilder as(Class resourceClass) {
        return new ImageRequestBuilder(this.c, this, resourceClass, t);
    }

    @Override
    public ImageRequestBuilder g() {
        return (ImageRequestBuilder) super.g();
    }

    @Override
    public ImageRequestBuilder l() {
        return (ImageRequestBuilder) super.l();
    }

    @Override
    public ImageRequestBuilder m() {
        return (ImageRequestBuilder) super.m();
    }

    @Override
    public ImageRequestBuilder n() {
        return (ImageRequestBuilder) super.n();
    }

    @Override
    public ImageRequestBuilder r() {
        return (ImageRequestBuilder) super.r();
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

    @Override
    public ImageRequestBuilder load(String string) {
        return (ImageRequestBuilder) super.load(string);
    }
}
