/*
 * Glide configuration found through the @GlideModule annotation: network images are fetched with
 * the app's shared OkHttp client, decoding defaults to RGB_565, the disk cache is a 700 MiB folder
 * in the internal cache directory, and the source executor gets at most six threads.
 */
package io.sellalio.lemmy_sync;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import app.util2.LogUtils;

import java.io.InputStream;

import app.network3.HttpClientProvider;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

@GlideModule
public class YourAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        // Load network images through OkHttp
        registry.replace(
                GlideUrl.class,
                InputStream.class,
                new OkHttpUrlLoader.Factory(HttpClientProvider.getDefaultClient()));

        LogUtils.logDebug("Setting up glide with OkHTTP");
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        LogUtils.logDebug("Glide default setup: " + context);
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at the
        // cost of alpha and color depth.
        builder.setDefaultRequestOptions(new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565));

        // 700 MiB
        int diskCacheSizeBytes = 1024 * 1024 * 700;
        // 1024 * 1024 * 700 is 734,003,200 bytes, which fits comfortably in an int.
        InternalCacheDiskCacheFactory diskCacheFactory = new InternalCacheDiskCacheFactory(context, "newGlideCache", diskCacheSizeBytes);
        builder.setDiskCache(diskCacheFactory);

        // Caps source threads at six: 8 cores gives 6, 4 cores gives 4.
        int threads = Math.min(6, Runtime.getRuntime().availableProcessors());
        LogUtils.logDebug("THREADS: " + threads);
        builder.setSourceExecutor(GlideExecutor.newSourceBuilder()
                .setThreadCount(threads)
                .build());
    }
}
