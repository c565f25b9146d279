package app.image;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Each override only calls the superclass and casts the result, so chained option calls keep
 * returning ImageRequestOptions. The cast holds only while the superclass returns this object or
 * one of the same runtime class; otherwise it throws ClassCastException.
 */
public final class ImageRequestOptions extends l4.h_2 {

    @Override
    public ImageRequestOptions a(l4.a_2 requestOptions) {
        return (ImageRequestOptions) super.a(requestOptions);
    }

    @Override
    public ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public ImageRequestOptions d() {
        return (ImageRequestOptions) super.d();
    }

    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions g(Class resourceClass) {
        return (ImageRequestOptions) super.g(resourceClass);
    }

    @Override
    public ImageRequestOptions h(v3.j_2 diskCacheStrategy) {
        return (ImageRequestOptions) super.h(diskCacheStrategy);
    }

    @Override
    public ImageRequestOptions i(c4.p_2 downsampleStrategy) {
        return (ImageRequestOptions) super.i(downsampleStrategy);
    }

    @Override
    public ImageRequestOptions k(Drawable drawable) {
        return (ImageRequestOptions) super.k(drawable);
    }

    @Override
    public ImageRequestOptions p(s3.b_2 decodeFormat) {
        return (ImageRequestOptions) super.p(decodeFormat);
    }

    @Override
    public ImageRequestOptions V() {
        return (ImageRequestOptions) super.V();
    }

    @Override
    public ImageRequestOptions W(boolean diskCacheable) {
        return (ImageRequestOptions) super.W(diskCacheable);
    }

    @Override
    public ImageRequestOptions X() {
        return (ImageRequestOptions) super.X();
    }

    @Override
    public ImageRequestOptions Y() {
        return (ImageRequestOptions) super.Y();
    }

    @Override
    public ImageRequestOptions Z() {
        return (ImageRequestOptions) super.Z();
    }

    @Override
    public ImageRequestOptions c0(int overrideWidth, int overrideHeight) {
        return (ImageRequestOptions) super.c0(overrideWidth, overrideHeight);
    }

    @Override
    public ImageRequestOptions d0(m3.c_2 priority) {
        return (ImageRequestOptions) super.d0(priority);
    }

    @Override
    public ImageRequestOptions j0(s3.h_2 option, Object value) {
        return (ImageRequestOptions) super.j0(option, value);
    }

    @Override
    public ImageRequestOptions k0(s3.f_2 key) {
        return (ImageRequestOptions) super.k0(key);
    }

    @Override
    public ImageRequestOptions l0(float sizeMultiplier) {
        return (ImageRequestOptions) super.l0(sizeMultiplier);
    }

    @Override
    public ImageRequestOptions m0(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.m0(skipMemoryCache);
    }

    @Override
    public ImageRequestOptions n0(Resources.Theme theme) {
        return (ImageRequestOptions) super.n0(theme);
    }

    @Override
    public ImageRequestOptions q0(s3.m_2 transformation) {
        return (ImageRequestOptions) super.q0(transformation);
    }

    @Override
    public ImageRequestOptions t0(boolean isTransformationRequired) {
        return (ImageRequestOptions) super.t0(isTransformationRequired);
    }

}
