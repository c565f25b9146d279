package app.glide;

import android.content.Context;

import com.bumptech.glide.Registry;

/**
 * Implementations get two hooks; only registerComponents also receives a Registry.
 */
public interface GlideConfigurator {
    void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder);

    void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry);
}
