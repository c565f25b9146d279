package app.glide;

import android.content.Context;

import app.registry.GlideRegistry;

/**
 * Implementations get two hooks; only registerComponents also receives a GlideRegistry.
 */
public interface GlideConfigurator {
    void applyOptions(Context context, com.bumptech.glide.c_2 builder);

    void registerComponents(Context context, com.bumptech.glide.b_2 glide, GlideRegistry registry);
}
