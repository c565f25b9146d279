/*
 * Glide model loader that lets http and https Uris load as InputStreams by reusing the loader
 * Glide already has for GlideUrl. The factory fetches that GlideUrl loader from the
 * MultiModelLoaderFactory. buildLoadData turns each Uri into a GlideUrl and hands it over.
 */
package modelloader;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Allows connecting to remote urls for content contained within them.
 */
public class HttpUriLoader implements ModelLoader<Uri, InputStream> {

    /**
     * Only these two schemes are accepted; a Uri with no scheme gives null, which never matches.
     */
    private static final Set SUPPORTED_SCHEMES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

    /**
     * Loader for GlideUrl to InputStream, obtained by the factory below.
     */
    private final ModelLoader delegate;

    public HttpUriLoader(ModelLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoadData buildLoadData(Uri model, int width, int height, Options options) {
        // The Uri's full string form becomes the GlideUrl, so query parameters are kept.
        GlideUrl glideUrl = new GlideUrl(model.toString());
        return delegate.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean handles(Uri model) {
        return SUPPORTED_SCHEMES.contains(model.getScheme());
    }

    public static class HttpUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public void teardown() {
            // Do nothing.
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Asks Glide's registry for the GlideUrl-to-InputStream loader and wraps it.
            return new HttpUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
