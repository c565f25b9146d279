package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

/**
 * Typed wrapper over Glide's RequestBuilder. Every override calls the superclass and narrows the
 * return type, so call chains stay on ImageRequestBuilder without casts at the call site. The
 * casts rely on the superclass returning this builder or a copy of the same class.
 */
public class ImageRequestBuilder extends RequestBuilder {

    /**
     * Package-private. ImageRequestManager.as creates the instances and passes itself as the
     * request manager.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager,
             Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    @Override public ImageRequestBuilder u0(l4.g_2 requestListener) {
        return (ImageRequestBuilder) super.u0(requestListener);
    }

    @Override public ImageRequestBuilder a(l4.a_2 requestOptions) {
        return (ImageRequestBuilder) super.a(requestOptions);
    }

    @Override public ImageRequestBuilder c() {
        return (ImageRequestBuilder) super.c();
    }

    @Override public ImageRequestBuilder e() {
        return (ImageRequestBuilder) super.e();
    }

    /**
     * The copy must keep this class, or the cast throws ClassCastException.
     */
    @Override public ImageRequestBuilder clone() {
        return (ImageRequestBuilder) super.clone();
    }

    @Override public ImageRequestBuilder g(Class resourceClass) {
        return (ImageRequestBuilder) super.g(resourceClass);
    }

    @Override public ImageRequestBuilder h(v3.j_2 diskCacheStrategy) {
        return (ImageRequestBuilder) super.h(diskCacheStrategy);
    }

    @Override public ImageRequestBuilder i(c4.p_2 downsampleStrategy) {
        return (ImageRequestBuilder) super.i(downsampleStrategy);
    }

    @Override public ImageRequestBuilder k(Drawable drawable) {
        return (ImageRequestBuilder) super.k(drawable);
    }

    @Override public ImageRequestBuilder o() {
        return (ImageRequestBuilder) super.o();
    }

    @Override public ImageRequestBuilder J0(l4.g_2 requestListener) {
        return (ImageRequestBuilder) super.J0(requestListener);
    }

    /**
     * The load overloads narrow the type for Uri, Integer, String and any Object model. The
     * overload picked at compile time decides which superclass method runs.
     */
    @Override public ImageRequestBuilder load(Uri uri) {
        return (ImageRequestBuilder) super.load(uri);
    }

    @Override public ImageRequestBuilder load(Integer integer) {
        return (ImageRequestBuilder) super.load(integer);
    }

    @Override public ImageRequestBuilder load(Object o) {
        return (ImageRequestBuilder) super.load(o);
    }

    @Override public ImageRequestBuilder load(String string) {
        return (ImageRequestBuilder) super.load(string);
    }

    @Override public ImageRequestBuilder V() {
        return (ImageRequestBuilder) super.V();
    }

    @Override public ImageRequestBuilder W(boolean diskCacheable) {
        return (ImageRequestBuilder) super.W(diskCacheable);
    }

    @Override public ImageRequestBuilder X() {
        return (ImageRequestBuilder) super.X();
    }

    @Override public ImageRequestBuilder Y() {
        return (ImageRequestBuilder) super.Y();
    }

    @Override public ImageRequestBuilder Z() {
        return (ImageRequestBuilder) super.Z();
    }

    @Override public ImageRequestBuilder c0(int overrideWidth, int overrideHeight) {
        return (ImageRequestBuilder) super.c0(overrideWidth, overrideHeight);
    }

    @Override public ImageRequestBuilder d0(m3.c_2 priority) {
        return (ImageRequestBuilder) super.d0(priority);
    }

    @Override public ImageRequestBuilder j0(s3.h_2 option, Object value) {
        return (ImageRequestBuilder) super.j0(option, value);
    }

    @Override public ImageRequestBuilder k0(s3.f_2 key) {
        return (ImageRequestBuilder) super.k0(key);
    }

    @Override public ImageRequestBuilder l0(float sizeMultiplier) {
        return (ImageRequestBuilder) super.l0(sizeMultiplier);
    }

    @Override public ImageRequestBuilder m0(boolean skipMemoryCache) {
        return (ImageRequestBuilder) super.m0(skipMemoryCache);
    }

    @Override public ImageRequestBuilder n0(Resources.Theme theme) {
        return (ImageRequestBuilder) super.n0(theme);
    }

    @Override public ImageRequestBuilder q0(s3.m_2 transformation) {
        return (ImageRequestBuilder) super.q0(transformation);
    }

    /**
     * All given transformations are passed on together in a single call.
     */
    @Override public ImageRequestBuilder s0(s3.m_2... transformations) {
        return (ImageRequestBuilder) super.s0(transformations);
    }

    /**
     * Transition options also keep the chain typed, so they can be set before or after load.
     */
    @Override public ImageRequestBuilder transition(TransitionOptions transitionOptions) {
        return (ImageRequestBuilder) super.transition(transitionOptions);
    }

    @Override public ImageRequestBuilder t0(boolean isTransformationRequired) {
        return (ImageRequestBuilder) super.t0(isTransformationRequired);
    }
}
