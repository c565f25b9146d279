/*
 * Re-declares the chaining methods of Glide's RequestBuilder with ImageRequestBuilder as their
 * return type, so a chain such as load(uri).centerCrop().priority(...) keeps the subclass type
 * from start to end. Each override forwards to the superclass and casts the result, and the class
 * keeps no state of its own. The casts hold because the superclass hands back this builder or a
 * clone of it. ImageRequestManager.as is where instances are made. A superclass method not
 * overridden here still works, but it returns the superclass type, so a chain that calls it loses
 * the subclass type from that point on.
 */
package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class ImageRequestBuilder extends RequestBuilder {

    /**
     * Package-private, so code outside this package gets builders from ImageRequestManager.as
     * rather than by direct construction; the arguments pass unchanged to Glide's constructor.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager,
             Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    @Override public ImageRequestBuilder addListener(RequestListener requestListener) {
        return (ImageRequestBuilder) super.addListener(requestListener);
    }

    /**
     * Merges the given options into this builder's own options; calls made after it can still
     * override the values it sets.
     */
    @Override public ImageRequestBuilder apply(BaseRequestOptions requestOptions) {
        return (ImageRequestBuilder) super.apply(requestOptions);
    }

    @Override public ImageRequestBuilder centerCrop() {
        return (ImageRequestBuilder) super.centerCrop();
    }

    @Override public ImageRequestBuilder circleCrop() {
        return (ImageRequestBuilder) super.circleCrop();
    }

    /**
     * Glide copies the builder through Object.clone, which keeps the runtime class, so the cast
     * also holds for the copy; clone before configuring one base request two different ways.
     */
    @Override public ImageRequestBuilder clone() {
        return (ImageRequestBuilder) super.clone();
    }

    @Override public ImageRequestBuilder decode(Class resourceClass) {
        return (ImageRequestBuilder) super.decode(resourceClass);
    }

    @Override public ImageRequestBuilder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override public ImageRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {
        return (ImageRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override public ImageRequestBuilder error(Drawable drawable) {
        return (ImageRequestBuilder) super.error(drawable);
    }

    @Override public ImageRequestBuilder fitCenter() {
        return (ImageRequestBuilder) super.fitCenter();
    }

    @Override public ImageRequestBuilder listener(RequestListener requestListener) {
        return (ImageRequestBuilder) super.listener(requestListener);
    }

    @Override public ImageRequestBuilder load(Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    /**
     * Glide treats an Integer model as an Android resource ID, not as a number to fetch.
     */
    @Override public ImageRequestBuilder load(Integer integer) {
        return (ImageRequestBuilder) super.load(integer);
    }

    @Override public ImageRequestBuilder load(Object o) {
        return (ImageRequestBuilder) super.load(o);
    }

    @Override public ImageRequestBuilder load(String string) {
        return (ImageRequestBuilder) super.load(string);
    }

    /**
     * After lock, Glide throws on any further change to these options unless they are cloned
     * first.
     */
    @Override public ImageRequestBuilder lock() {
        return (ImageRequestBuilder) super.lock();
    }

    /**
     * When true, the request fails instead of fetching from the source if the image is not already
     * cached.
     */
    @Override public ImageRequestBuilder onlyRetrieveFromCache(boolean diskCacheable) {
        return (ImageRequestBuilder) super.onlyRetrieveFromCache(diskCacheable);
    }

    @Override public ImageRequestBuilder optionalCenterCrop() {
        return (ImageRequestBuilder) super.optionalCenterCrop();
    }

    @Override public ImageRequestBuilder optionalCenterInside() {
        return (ImageRequestBuilder) super.optionalCenterInside();
    }

    @Override public ImageRequestBuilder optionalCircleCrop() {
        return (ImageRequestBuilder) super.optionalCircleCrop();
    }

    /**
     * Width and height are in pixels and replace the target's measured size when decoding.
     */
    @Override public ImageRequestBuilder override(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder) super.override(overrideWidth, overrideHeight);
    }

    @Override public ImageRequestBuilder priority(Priority priority) {
        return (ImageRequestBuilder) super.priority(priority);
    }

    @Override public ImageRequestBuilder set(Option option, Object value) {
        return (ImageRequestBuilder) super.set(option, value);
    }

    @Override public ImageRequestBuilder signature(Key key) {
        return (ImageRequestBuilder) super.signature(key);
    }

    /**
     * Glide accepts only values from 0 to 1 and throws otherwise; 0.5 decodes at half the target
     * size.
     */
    @Override public ImageRequestBuilder sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override public ImageRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    @Override public ImageRequestBuilder theme(Resources.Theme theme) {
        return (ImageRequestBuilder) super.theme(theme);
    }

    @Override public ImageRequestBuilder transform(Transformation transformation) {
        return (ImageRequestBuilder) super.transform(transformation);
    }

    /**
     * More than one transformation is applied in the order given, as a single combined
     * transformation.
     */
    @Override public ImageRequestBuilder transform(Transformation... transformations) {
        return (ImageRequestBuilder) super.transform(transformations);
    }

    @Override public ImageRequestBuilder transition(TransitionOptions transitionOptions) {
        return (ImageRequestBuilder) super.transition(transitionOptions);
    }

    @Override public ImageRequestBuilder useAnimationPool(boolean isTransformationRequired) {
        return (ImageRequestBuilder) super.useAnimationPool(isTransformationRequired);
    }
}
